// Stand-in for a renamed Ktor client plugin's config value (app/listeners/CaseDispatchFunction 6); it carries nothing.
package Eh;

public final class T_2 {
}
