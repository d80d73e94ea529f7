// Stand-in for Ktor's client configuration under its renamed name (app/engine/UiEventHandler's constructor takes it with
// the client; Ktor's client is not in the build): it carries nothing.
package Ih;

public class c_2 {
}
