// Stands for kotlin.Unit (renamed in the recovered code).
package base;

public final class Unit {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;
}
