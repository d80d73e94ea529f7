package functions;

/** Maps one value to another (app/callback/ListenerAdapter's AppLovin branch is one). */
public interface Mapper {
    Object apply(Object value);
}
