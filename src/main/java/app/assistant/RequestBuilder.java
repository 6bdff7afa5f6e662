/*
 * Holder whose five fields take a different type for each constructor. The no-arg constructor
 * makes it an HTTP request builder: setUrl, setMethod, post and setHeader fill it in, and build
 * produces the request. The five-string constructor only stores its arguments. The styled-text
 * constructor splits text into paragraphs. The Layout methods getCursorX, getBidiForRun,
 * getRunIndex, getRunStart, getHorizontalOffset and skipTrailingSpaces read method as a Layout and
 * url as ascending run end offsets. Every method casts fields to the type it needs, so calling it
 * on an instance built for another use throws ClassCastException.
 */
package app.assistant;

import android.text.Layout;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RequestBuilder implements x0.r_2 {
  /**
   * For example, headers is a LinkedHashMap of tags after the no-arg constructor, the titulo
   * String after the five-string one, a paragraph list after the text constructor, and a reusable
   * char[] for getBidiForRun.
   */
  public Object method;
  public Object url;
  public Serializable headers;
  public Object body;
  public Object headerBuilder;

  /**
   * The field names do not match what is stored in them: genero goes into headerBuilder, voz into
   * body and titulo into headers.
   */
  public RequestBuilder(String letra, String idea, String genero, String voz, String titulo) {
    U1.j_2.e(letra, "letra");
    U1.j_2.e(idea, "idea");
    U1.j_2.e(genero, "genero");
    U1.j_2.e(voz, "voz");
    U1.j_2.e(titulo, "titulo");
    this.method = letra;
    this.url = idea;
    this.headerBuilder = genero;
    this.body = voz;
    this.headers = titulo;
  }

  /**
   * method starts as GET and the tag map as empty; url and body stay null until setUrl and
   * setMethod or post run, and build throws while url is null.
   */
  public RequestBuilder() {
    this.headers = new LinkedHashMap<>();
    this.method = "GET";
    this.headerBuilder = new F.b1_2(1);
  }

  /**
   * Leaves every field null, so each method fails until the public fields are assigned directly.
   */
  public RequestBuilder(int i) {}

  /**
   * headerBuilder and body hold I1.x_2.I results over x0.n_2 objects bound to this instance; a()
   * and c() read them through getValue.
   */
  public RequestBuilder(x0.f_2 text, x0.J_2 style, List placeholders, J0.b_2 density, C0.d_2 fontResolver) {
    this.method = text;
    this.url = placeholders;
    this.headerBuilder = I1.x_2.I(new x0.n_2(this, 1));
    this.body = I1.x_2.I(new x0.n_2(this, 0));
    x0.f_2 defaultText = x0.g_2.a_3;
    int length = text.a.length();
    List spans = text.c;
    if (spans == null) {
      spans = I1.u_2.h;
    }
    ArrayList ranges = new ArrayList<>();
    int size = spans.size();
    int index = 0;
    int position = 0;
    x0.t_2 defaultStyle;
    // Split the text into styled ranges, filling gaps with the default style
    while (true) {
      defaultStyle = style.b;
      if (index >= size) {
        break;
      }
      x0.d_2 span = (x0.d_2) spans.get(index);
      x0.t_2 spanStyle = (x0.t_2) span.a;
      int spanStart = span.b;
      // Example: for text of length 10 with one span over 3..6, the ranges are 0..3 with the
      // default style, 3..6 with the merged style, and then 6..10 with the default style from the
      // check after the loop.
      if (spanStart != position) {
        ranges.add(new x0.d_2(position, spanStart, defaultStyle));
      }
      x0.t_2 mergedSpanStyle = defaultStyle.a(spanStyle);
      position = span.c;
      ranges.add(new x0.d_2(spanStart, position, mergedSpanStyle));
      index++;
    }
    if (position != length) {
      ranges.add(new x0.d_2(position, length, defaultStyle));
    }
    // Empty text with no spans still gets one zero-length range, so paragraphs always has at least
    // one entry.
    if (ranges.isEmpty()) {
      ranges.add(new x0.d_2(0, 0, defaultStyle));
    }
    ArrayList paragraphs = new ArrayList<>(ranges.size());
    int count = ranges.size();
    for (int i1 = 0; i1 < count; i1++) {
      x0.d_2 range = (x0.d_2) ranges.get(i1);
      int start = range.b;
      int end = range.c;
      String paragraphString;
      // A zero-length range gets an empty string without calling substring.
      if (start != end) {
        paragraphString = text.a.substring(start, end);
        U1.j_2.d(paragraphString, "this as java.lang.String\u2026ing(startIndex, endIndex)");
      } else {
        paragraphString = "";
      }
      List paragraphSpans = x0.g_2.b(text, start, end);
      x0.f_2 paragraphText = new x0.f_2(paragraphString, paragraphSpans, null, null);
      x0.t_2 paragraphStyle = (x0.t_2) range.a;
      // When I0.k_2.a holds for the range style's b field and Integer.MIN_VALUE, only that field
      // is replaced, by defaultStyle.b; all other fields are kept.
      if (I0.k_2.a(paragraphStyle.b, Integer.MIN_VALUE)) {
        paragraphStyle = new x0.t_2(paragraphStyle.a, defaultStyle.b, paragraphStyle.c, paragraphStyle.d,
            paragraphStyle.e, paragraphStyle.f, paragraphStyle.g, paragraphStyle.h, paragraphStyle.i);
      }
      Object defaultTextStyle = x0.J_2.d;
      x0.t_2 mergedStyle = defaultStyle.a(paragraphStyle);
      x0.J_2 paragraphTextStyle = new x0.J_2(style.a, mergedStyle);
      List paragraphAnnotations = paragraphText.a();
      List allPlaceholders = (List) this.url;
      ArrayList overlapping = new ArrayList<>(allPlaceholders.size());
      int size2 = allPlaceholders.size();
      int k4 = 0;
      int paragraphStart;
      // Keeps the placeholders for which x0.g_2.c holds against this range's bounds; the next loop
      // then requires each one to lie fully inside the range.
      while (true) {
        paragraphStart = range.b;
        if (k4 >= size2) {
          break;
        }
        Object obj3 = allPlaceholders.get(k4);
        x0.d_2 placeholder = (x0.d_2) obj3;
        if (x0.g_2.c(paragraphStart, end, placeholder.b, placeholder.c)) {
          overlapping.add(obj3);
        }
        k4++;
      }
      ArrayList shifted = new ArrayList<>(overlapping.size());
      int size3 = overlapping.size();
      int k5 = 0;
      // Placeholders are moved to paragraph-relative offsets: one at 5..7 in a paragraph starting
      // at 3 becomes 2..4. A placeholder that starts before the paragraph or ends after it throws
      // IllegalArgumentException.
      while (k5 < size3) {
        x0.d_2 placeholder = (x0.d_2) overlapping.get(k5);
        int placeholderStart = placeholder.b;
        if (paragraphStart <= placeholderStart) {
          int placeholderEnd = placeholder.c;
          if (placeholderEnd <= end) {
            shifted.add(new x0.d_2(placeholderStart - paragraphStart, placeholderEnd - paragraphStart, placeholder.a));
            k5++;
            continue;
          }
        }
        throw new IllegalArgumentException("placeholder can not overlap with paragraph.".toString());
      }
      F0.d_2 paragraph = new F0.d_2(paragraphString, paragraphTextStyle, paragraphAnnotations, shifted, fontResolver, density);
      // Each paragraph keeps its absolute start and end next to it, while the placeholders inside
      // it are relative.
      paragraphs.add(new x0.q_2(paragraph, paragraphStart, end));
    }
    this.headers = paragraphs;
  }

  /**
   * body must already hold an ArrayList; pairs are appended in call order.
   */
  public final void addEncoder(t1.f_2 encoder, Class cls) {
    ((ArrayList) this.body).add(new H1.h_2(encoder, cls));
  }

  /**
   * url must already hold an ArrayList; pairs are appended in call order.
   */
  public final void addDecoder(w1.a_2 decoder, Class cls) {
    ((ArrayList) this.url).add(new H1.h_2(decoder, cls));
  }

  /**
   * Computes the Bidi for run i once and caches it. body is a boolean[] of computed flags and
   * headerBuilder is a list of results indexed by run. A cached null means the run needs no
   * reordering.
   */
  public final Bidi getBidiForRun(int i) {
    boolean[] cached = (boolean[]) this.body;
    boolean z3 = cached[i];
    ArrayList arrayList = (ArrayList) this.headerBuilder;
    if (z3) {
      return (Bidi) arrayList.get(i);
    }
    ArrayList arrayList2 = (ArrayList) this.url;
    // Run i spans from the previous run's end (0 for the first run) to its own end; for example,
    // ends [5, 12] give run 1 the range 5..12, length 7.
    int runStart = i == 0 ? 0 : ((Number) arrayList2.get(i - 1)).intValue();
    int runEnd = ((Number) arrayList2.get(i)).intValue();
    int runLength = runEnd - runStart;
    char[] buffer = (char[]) this.headers;
    // The scratch buffer in headers is reused when it is long enough; otherwise a new array of
    // exactly runLength is allocated.
    char[] chars = buffer == null || buffer.length < runLength ? new char[runLength] : buffer;
    Layout layout = (Layout) this.method;
    TextUtils.getChars(layout.getText(), runStart, runEnd, chars, 0);
    Bidi bidi;
    if (Bidi.requiresBidi(chars, 0, runLength)) {
      // Flag 1 is Bidi's right-to-left base direction and is chosen when the paragraph holding the
      // run has direction -1; 0 is left-to-right.
      int flags = layout.getParagraphDirection(layout.getLineForOffset(getRunStart(i))) == -1 ? 1 : 0;
      bidi = new Bidi(chars, 0, null, 0, runLength, flags);
      // A single run means the whole run has one direction, so null is cached instead.
      if (bidi.getRunCount() == 1) {
        bidi = null;
      }
    } else {
      bidi = null;
    }
    arrayList.set(i, bidi);
    cached[i] = true;
    // A Bidi keeps a reference to its chars, so the shared buffer must not be reused for it
    if (bidi != null) {
      char[] current = (char[]) this.headers;
      // If the Bidi took the scratch buffer, headers is cleared; if it took a fresh array, the
      // existing scratch buffer stays in headers.
      if (chars == current) {
        chars = null;
      } else {
        chars = current;
      }
    }
    this.headers = chars;
    return bidi;
  }

  /**
   * Tags are copied into an unmodifiable LinkedHashMap, or replaced by I1.v_2.h when there are
   * none, so changes made to the tag map after build do not reach the built request.
   */
  public final m2.v_2 build() {
    m2.n_2 httpUrl = (m2.n_2) this.url;
    if (httpUrl == null) {
      throw new IllegalStateException("url == null".toString());
    }
    String requestMethod = (String) this.method;
    m2.l_2 requestHeaders = ((F.b1_2) this.headerBuilder).c();
    u2.d_2 requestBody = (u2.d_2) this.body;
    Map tags = (LinkedHashMap) this.headers;
    byte[] emptyBytes = n2.b_2.a;
    U1.j_2.e(tags, "<this>");
    Map tagsCopy;
    if (tags.isEmpty()) {
      tagsCopy = I1.v_2.h;
    } else {
      tagsCopy = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
      U1.j_2.d(tagsCopy, "{\n    Collections.unmodi\u2026(LinkedHashMap(this))\n  }");
    }
    return new m2.v_2(httpUrl, requestMethod, requestHeaders, requestBody, tagsCopy);
  }

  /**
   * If cacheControl renders as an empty string, only the name is passed to the header builder's d;
   * otherwise the value is set through setHeader.
   */
  public final void setCacheControl(m2.c_2 cacheControl) {
    U1.j_2.e(cacheControl, "cacheControl");
    String string = cacheControl.toString();
    if (string.length() == 0) {
      ((F.b1_2) this.headerBuilder).d("Cache-Control");
    } else {
      setHeader("Cache-Control", string);
    }
  }

  /**
   * Only an upstream offset that sits on a line start or end, and is not the text's first or last
   * offset, needs special handling; every other offset goes to getHorizontalOffset. For such an
   * offset the line's bidi runs are put in visual order, and the result is a line edge or the
   * primary horizontal of a neighbouring run's boundary.
   */
  public final float getCursorX(int i, boolean isPrimaryAdvance, boolean upstream) {
    if (!upstream) {
      return getHorizontalOffset(i, isPrimaryAdvance);
    }
    Layout layout = (Layout) this.method;
    int lineForOffset = y0.s_2.c(layout, i, upstream);
    int lineStart = layout.getLineStart(lineForOffset);
    int lineEnd = layout.getLineEnd(lineForOffset);
    if (i != lineStart && i != lineEnd) {
      return getHorizontalOffset(i, isPrimaryAdvance);
    }
    if (i == 0 || i == layout.getText().length()) {
      return getHorizontalOffset(i, isPrimaryAdvance);
    }
    int runIndex = getRunIndex(i, upstream);
    boolean isRtl = layout.getParagraphDirection(layout.getLineForOffset(getRunStart(runIndex))) == -1;
    // Trailing whitespace is left out, so the line Bidi covers only visible characters.
    int visibleLineEnd = skipTrailingSpaces(lineEnd, lineStart);
    int runStart = getRunStart(runIndex);
    // The cached Bidi starts at the run start, so the line bounds are made relative to it.
    int lineStartInRun = lineStart - runStart;
    int lineEndInRun = visibleLineEnd - runStart;
    Bidi bidiForRun = getBidiForRun(runIndex);
    Bidi lineBidi = bidiForRun != null ? bidiForRun.createLineBidi(lineStartInRun, lineEndInRun) : null;
    if (lineBidi == null || lineBidi.getRunCount() == 1) {
      boolean rtlAtLineStart = layout.isRtlCharAt(lineStart);
      if (isPrimaryAdvance || isRtl == rtlAtLineStart) {
        isRtl ^= true;
      }
      // Example: on a left-to-right paragraph with isPrimaryAdvance true, isRtl flips to true, so
      // at i == lineStart useLeft is true and getLineLeft is returned.
      boolean useLeft = i == lineStart ? isRtl : isRtl ^ true;
      return useLeft ? layout.getLineLeft(lineForOffset) : layout.getLineRight(lineForOffset);
    } else {
      int runCount = lineBidi.getRunCount();
      y0.l_2[] runs = new y0.l_2[runCount];
      for (int i8 = 0; i8 < runCount; i8++) {
        // Line Bidi offsets are relative to the line, so adding lineStart makes them layout
        // offsets; an odd level marks a right-to-left run.
        runs[i8] = new y0.l_2(lineBidi.getRunStart(i8) + lineStart, lineBidi.getRunLimit(i8) + lineStart, lineBidi.getRunLevel(i8) % 2 == 1);
      }
      int runCount2 = lineBidi.getRunCount();
      byte[] levels = new byte[runCount2];
      for (int i9 = 0; i9 < runCount2; i9++) {
        levels[i9] = (byte) lineBidi.getRunLevel(i9);
      }
      // Reorders runs from logical into visual order using their levels, so neighbouring entries
      // are visually adjacent.
      Bidi.reorderVisually(levels, 0, runs, 0, runCount);
      // At a line start the run that begins at i is found; the result is a line edge if that run
      // is visually first or last, otherwise the start of the visual neighbour on the chosen side.
      if (i == lineStart) {
        int runPosition = -1;
        int i11 = 0;
        while (true) {
          if (i11 >= runCount) {
            break;
          }
          if (runs[i11].a == i) {
            runPosition = i11;
            break;
          }
          i11++;
        }
        y0.l_2 run = runs[runPosition];
        if (isPrimaryAdvance || isRtl == run.c) {
          isRtl ^= true;
        }
        if (runPosition == 0 && isRtl) {
          return layout.getLineLeft(lineForOffset);
        }
        if (runPosition == runCount - 1 && !isRtl) {
          return layout.getLineRight(lineForOffset);
        }
        if (isRtl) {
          return layout.getPrimaryHorizontal(runs[runPosition - 1].a);
        }
        return layout.getPrimaryHorizontal(runs[runPosition + 1].a);
      } else {
        // Offsets inside the trailing whitespace are pulled back to the visible end so they match
        // a run's end.
        int offset = i > visibleLineEnd ? skipTrailingSpaces(i, lineStart) : i;
        int runPosition = -1;
        int i13 = 0;
        while (true) {
          if (i13 >= runCount) {
            break;
          }
          if (runs[i13].b == offset) {
            runPosition = i13;
            break;
          }
          i13++;
        }
        y0.l_2 run = runs[runPosition];
        // Unlike the line-start branch, the direction flips only for a secondary advance whose run
        // direction differs from the paragraph's.
        if (!isPrimaryAdvance && isRtl != run.c) {
          isRtl ^= true;
        }
        if (runPosition == 0 && isRtl) {
          return layout.getLineLeft(lineForOffset);
        }
        if (runPosition == runCount - 1 && !isRtl) {
          return layout.getLineRight(lineForOffset);
        }
        if (isRtl) {
          return layout.getPrimaryHorizontal(runs[runPosition - 1].b);
        }
        return layout.getPrimaryHorizontal(runs[runPosition + 1].b);
      }
    }
  }

  @Override
  public final float a() {
    return ((Number) ((H1.e_2) this.headerBuilder).getValue()).floatValue();
  }

  /**
   * Offsets past their line's end are clamped to that end before the Layout is asked for the
   * primary or secondary horizontal.
   */
  public final float getHorizontalOffset(int i, boolean isPrimary) {
    Layout layout = (Layout) this.method;
    int lineForOffset = layout.getLineForOffset(i);
    int lineEnd = layout.getLineEnd(lineForOffset);
    if (i > lineEnd) {
      i = lineEnd;
    }
    return isPrimary ? layout.getPrimaryHorizontal(i) : layout.getSecondaryHorizontal(i);
  }

  @Override
  public final boolean b() {
    ArrayList paragraphs = (ArrayList) this.headers;
    int size = paragraphs.size();
    for (int i = 0; i < size; i++) {
      if (((x0.q_2) paragraphs.get(i)).a.b()) {
        return true;
      }
    }
    return false;
  }

  /**
   * A negative lookup result r becomes -(r+1) and a non-negative one becomes r+1. With upstream
   * set, an offset equal to the previous run's end goes to that earlier run. For ends [5, 12] and
   * i = 5, a lookup of 0 gives run 1, or run 0 when upstream is set.
   */
  public final int getRunIndex(int i, boolean upstream) {
    ArrayList list = (ArrayList) this.url;
    int index = I1.m_2.j0(list, i);
    if (index < 0) {
      index = -(index + 1);
    } else {
      index++;
    }
    return (upstream && index > 0 && i == ((Number) list.get(index - 1)).intValue()) ? index - 1 : index;
  }

  @Override
  public final float c() {
    return ((Number) ((H1.e_2) this.body).getValue()).floatValue();
  }

  /**
   * Run 0 starts at offset 0; every later run starts where the previous run ends.
   */
  public final int getRunStart(int i) {
    if (i == 0) {
      return 0;
    }
    return ((Number) ((ArrayList) this.url).get(i - 1)).intValue();
  }

  /**
   * u2.d_2.m and n run on the name and value before the builder changes, so if either throws, the
   * builder is left as it was.
   */
  public final void setHeader(String name, String value) {
    U1.j_2.e(value, "value");
    F.b1_2 builder = (F.b1_2) this.headerBuilder;
    builder.getClass();
    u2.d_2.m(name);
    u2.d_2.n(value, name);
    builder.d(name);
    builder.a(name, value);
  }

  /**
   * Steps offset back toward lineStart past spaces, newlines and the other listed space
   * characters, stopping at the first other character or at lineStart; "ab  " with offset 4 and
   * lineStart 0 gives 2.
   */
  public final int skipTrailingSpaces(int offset, int lineStart) {
    for (; offset > lineStart; offset--) {
      char ch = ((Layout) this.method).getText().charAt(offset - 1);
      if (ch != ' ' && ch != '\n' && ch != '\u1680'
          && (U1.j_2.f(ch, 8192) < 0 || U1.j_2.f(ch, 8202) > 0 || ch == '\u2007')
          && ch != '\u205f' && ch != '\u3000') {
        break;
      }
    }
    return offset;
  }

  /**
   * Rejects an empty method, a null body for POST, PUT, PATCH, PROPPATCH or REPORT, and a body for
   * any method where a.a_2.Z is false; fields change only after every check passes.
   */
  public final void setMethod(String method, u2.d_2 body) {
    U1.j_2.e(method, "method");
    if (method.length() <= 0) {
      throw new IllegalArgumentException("method.isEmpty() == true".toString());
    }
    if (body == null) {
      if (method.equals("POST") || method.equals("PUT") || method.equals("PATCH")
          || method.equals("PROPPATCH") || method.equals("REPORT")) {
        String message = A.m_2.h("method ", method, " must have a request body.");
        throw new IllegalArgumentException(message.toString());
      }
    } else if (!a.a_2.Z(method)) {
      String message = A.m_2.h("method ", method, " must not have a request body.");
      throw new IllegalArgumentException(message.toString());
    }
    this.method = method;
    this.body = body;
  }

  public final void post(u2.d_2 body) {
    U1.j_2.e(body, "body");
    setMethod("POST", body);
  }

  public final void setUrl(String url) {
    U1.j_2.e(url, "url");
    if (c2.r_2.c0(url, "ws:", true)) {
      String substring = url.substring(3);
      U1.j_2.d(substring, "this as java.lang.String).substring(startIndex)");
      url = "http:".concat(substring);
    } else if (c2.r_2.c0(url, "wss:", true)) {
      String substring = url.substring(4);
      U1.j_2.d(substring, "this as java.lang.String).substring(startIndex)");
      url = "https:".concat(substring);
    }
    U1.j_2.e(url, "<this>");
    m2.m_2 urlBuilder = new m2.m_2();
    urlBuilder.d(null, url);
    this.url = urlBuilder.a();
  }
}
