// Stands for kotlin.Triple (renamed in the recovered code).
package tuple;

public final class MediaFile {
    public final Object key;
    public final Object normalizedKey;
    public final Object normalizedName;

    public MediaFile(Object key, Object normalizedKey, Object normalizedName) {
        this.key = key;
        this.normalizedKey = normalizedKey;
        this.normalizedName = normalizedName;
    }
}
