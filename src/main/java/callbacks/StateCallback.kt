package callbacks

import app.async.StateController

/** A callback of a conversion's [controller], which `app/listeners/CaseDispatchSupplier` 4 makes; what another version did with it can't be read from its lines. */
class StateCallback(val controller: StateController)
