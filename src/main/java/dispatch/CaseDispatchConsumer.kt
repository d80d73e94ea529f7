package dispatch

import Vi.s0_2
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder

/**
 * A one-argument callback chosen by [kind], written with the branch its caller uses (`app/listeners/CaseDispatchSupplier` 2):
 * 4, kotlinx.serialization's object serializer's descriptor lambda, merged in: the descriptor takes the object's annotations.
 */
class CaseDispatchConsumer(val kind: Int, val target: Any?) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            4 -> (p1 as ClassSerialDescriptorBuilder).annotations = (target as s0_2).annotations
        }
    }
}
