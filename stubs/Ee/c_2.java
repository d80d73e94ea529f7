// Stand-in for a renamed Firebase Installations internal (the entry's store): the statuses an entry has.
package Ee;

public class c_2 {
    public enum a_2 { ATTEMPT_MIGRATION, NOT_GENERATED, UNREGISTERED, REGISTERED, REGISTER_ERROR }
}
