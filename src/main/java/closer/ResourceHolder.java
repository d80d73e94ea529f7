package closer;

/** A resource held open until app/callback/DeferredActionRunnable 9 closes it; nothing here makes one. */
public final class ResourceHolder {
    public final AutoCloseable resource;

    public ResourceHolder(AutoCloseable resource) {
        this.resource = resource;
    }
}
