// Stand-in for Ktor's send pipeline under its renamed name: its engine phase (app/engine/AbstractHttpEngine), the
// real phase class of ktor-utils.
package Hh;

import io.ktor.util.pipeline.PipelinePhase;

public class i_2 {
    public static final PipelinePhase i = new PipelinePhase("Engine");
}
