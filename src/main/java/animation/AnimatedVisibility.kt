/*
 * Shows or hides composable content with animations driven by a Boolean transition.
 * AnimatedVisibility merges two enter parts and two exit parts into default enter and exit values,
 * builds a transition from visible and passes everything to AnimatedEnterExitImpl. That function
 * keeps a child transition over v_2 states, which targetStateOf derives from the parent's current
 * and target Boolean. It chains slide, size and alpha or scale modifiers from the enter and exit
 * data and emits one layout node with the content inside. Each function packs per-parameter change
 * flags into three-bit slots of an Int and registers a restart lambda so it can be re-run with the
 * same arguments.
 */
package animation

import F2.c0_2
import F2.f0_2
import K9.V_2
import S2.S0_2
import S2.d1_2
import S2.e1_2
import S2.h0_2
import i3.W_2
import y3.A0_2
import y3.d0_2

/**
 * Composes content only while the parent's target, its remembered visibility holder or d() allows
 * it. The changed slots are transition 0xe, transform 0x70, modifier 0x380, enter 0x1c00, exit
 * 0xe000 and content 0x70000. A zero slot is filled from composer.C: 4 when it reports a change, 2
 * when it does not. modifier must be non-null once content is laid out, because !! is applied to
 * it.
 */
@Suppress("UNCHECKED_CAST")
fun AnimatedEnterExitImpl(
    transition: F2.T_2<*>,
    transform: e_2,
    modifier: d3.h_2?,
    enter: G_2,
    exit: I_2,
    content: Z2.a_2,
    composer: S2.h_2,
    changed: Int
) {
    // f opens this function's group with a fixed key and pairs with the Q() call at the end, which
    // yields the scope that receives the restart lambda.
    val composerImpl = composer.f(808253933)
    // Parameters whose change state is not yet known get it from the composer.
    var dirty: Int
    if ((changed and 0xe) == 0) {
        dirty = (if (composerImpl.C(transition)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x70) == 0) {
        dirty = dirty or (if (composerImpl.C(transform)) 32 else 16)
    }
    if ((changed and 0x380) == 0) {
        dirty = dirty or (if (composerImpl.C(modifier)) 256 else 128)
    }
    if ((changed and 0x1c00) == 0) {
        dirty = dirty or (if (composerImpl.C(enter)) 2048 else 1024)
    }
    if ((0xe000 and changed) == 0) {
        dirty = dirty or (if (composerImpl.C(exit)) 16384 else 8192)
    }
    if ((0x70000 and changed) == 0) {
        dirty = dirty or (if (composerImpl.C(content)) 131072 else 65536)
    }
    // 0x5b6db keeps bit 0 plus the first and third bit of each slot, and 74898 is 0x12492: the
    // value 2 in all six slots with bit 0 clear. The body is replaced by x() only when no slot
    // holds 4 and g() returns true; a slot value of 6 also passes.
    if ((0x5b6db and dirty) == 74898 && composerImpl.g()) {
        composerImpl.x()
    } else {
        // Remembered holder seeded with the transition's current Boolean b(). It is rebuilt only
        // when C(transition) reports a different transition or the slot still holds the empty
        // marker. It is not written again in this function; it is handed to c_2 below.
        composerImpl.p(1157296644)
        val transitionChanged = composerImpl.C(transition)
        var visibleCached = composerImpl.X()
        val empty = S2.h_2.a_2.a
        val policy = d1_2.a
        if (transitionChanged || visibleCached === empty) {
            visibleCached = S0_2.b(transition.b() as Boolean, policy)
            composerImpl.x0(visibleCached)
        }
        composerImpl.O(false)
        val isAnimationVisible = visibleCached as h0_2<Boolean>
        val targetStateHolder = transition.c
        val currentTarget = targetStateHolder.value as Boolean
        // Example: target false, holder false and d() false means the whole block, including the
        // layout node, is left out.
        if (currentTarget || isAnimationVisible.value || transition.d()) {
            composerImpl.p(1215497572)
            composerImpl.p(1157296644)
            val initialChanged = composerImpl.C(transition)
            var initialCached = composerImpl.X()
            if (initialChanged || initialCached === empty) {
                initialCached = transition.b()
                composerImpl.x0(initialCached)
            }
            composerImpl.O(false)
            // While d() is true the live b() is the starting point. Otherwise the value cached
            // above is used, taken when this transition object was first seen, so later changes of
            // b() do not move the initial v_2 state.
            val initialTarget = if (transition.d()) transition.b() else initialCached
            composerImpl.p(-1220581778)
            // targetStateOf remembers its own flag by position in the composition, so these two
            // calls keep their order and their group keys.
            val initialEnterExit = targetStateOf(transition, transform, initialTarget, composerImpl)
            composerImpl.O(false)
            val targetValue = targetStateHolder.value
            composerImpl.p(-1220581778)
            val targetEnterExit = targetStateOf(transition, transform, targetValue, composerImpl)
            composerImpl.O(false)
            composerImpl.p(-198307638)
            composerImpl.p(1157296644)
            val childChanged = composerImpl.C(transition)
            var childCached = composerImpl.X()
            if (childChanged || childCached === empty) {
                // The child transition starts from the initial v_2 state and is rebuilt only when
                // the parent transition object changes. Its label is built by V_2.d from
                // transition.b and the fixed suffix.
                childCached = F2.T_2(
                    F2.A_2(initialEnterExit),
                    V_2.d(StringBuilder(), transition.b, " > EnterExitTransition")
                )
                composerImpl.x0(childCached)
            }
            composerImpl.O(false)
            val childTransition = childCached as F2.T_2<v_2>
            S2.P_2.b(childTransition, F2.V_2(transition, childTransition), composerImpl)
            // d() decides how the child is driven: f gets both ends; otherwise g gets only the
            // target, and j is then set to false.
            if (transition.d()) {
                childTransition.f(initialEnterExit, targetEnterExit)
            } else {
                childTransition.g(targetEnterExit, composerImpl, 0)
                childTransition.j.value = false
            }
            composerImpl.O(false)
            composerImpl.O(false)
            composerImpl.p(511388516)
            // The c_2 value couples the child transition with the visibility holder. It is remade
            // when either object changes and is passed with the child transition to S2.P_2.c.
            val effectChanged = composerImpl.C(childTransition) or composerImpl.C(isAnimationVisible)
            var effectCached = composerImpl.X()
            if (effectChanged || effectCached === empty) {
                effectCached = c_2(childTransition, isAnimationVisible, null)
                composerImpl.x0(effectCached)
            }
            composerImpl.O(false)
            S2.P_2.c(composerImpl, childTransition, effectCached as Function2<Any?, Any?, Any?>)
            // Moves content's flags from bits 16-18 down to 13-15 and drops the transition slot.
            // They are shifted again into the 0x70 slot when content is invoked.
            val shiftedDirty = dirty shr 3 and 0xfff0
            composerImpl.p(-1967270694)
            val currentState = childTransition.b()
            val visible = v_2.Visible
            val childTarget = childTransition.c
            // Layout happens only while the child's current or target state is Visible. A child
            // whose current and target states are both PreEnter or PostExit emits nothing here.
            if (currentState == visible || childTarget.value == visible) {
                composerImpl.p(1157296644)
                val scopeChanged = composerImpl.C(childTransition)
                var scopeCached = composerImpl.X()
                if (scopeChanged || scopeCached === empty) {
                    // One i_2 scope per child transition, shared by the measure policy and the
                    // content call below.
                    scopeCached = i_2(childTransition)
                    composerImpl.x0(scopeCached)
                }
                composerImpl.O(false)
                val scope = scopeCached as i_2
                composerImpl.p(914000546)
                val baseModifier = d3.h_2.a_2.a
                // Slide parts (b) of the enter and exit data feed E_2 and size parts (c) feed C_2.
                // Each is chained onto the base modifier with the same inspector value, slide
                // first.
                val enterData = enter.a
                val enterSlide = S0_2.c(enterData.b, composerImpl)
                val exitData = exit.a
                val exitSlide = S0_2.c(exitData.b, composerImpl)
                val slideModifier = E_2(childTransition, enterSlide, exitSlide)
                val inspectorInfo = d0_2.a_5
                var animatedModifier = d3.g_2.a(baseModifier, inspectorInfo, slideModifier)
                val enterSize = S0_2.c(enterData.c, composerImpl)
                val exitSize = S0_2.c(exitData.c, composerImpl)
                animatedModifier = d3.g_2.a(animatedModifier, inspectorInfo, C_2(childTransition, enterSize, exitSize))
                composerImpl.p(1157296644)
                val alphaFlagChanged = composerImpl.C(childTransition)
                var alphaFlagCached = composerImpl.X()
                if (alphaFlagChanged || alphaFlagCached === empty) {
                    alphaFlagCached = S0_2.b(false, policy)
                    composerImpl.x0(alphaFlagCached)
                }
                composerImpl.O(false)
                val shouldAnimateAlpha = alphaFlagCached as h0_2<Boolean>
                composerImpl.p(1157296644)
                val scaleFlagChanged = composerImpl.C(childTransition)
                var scaleFlagCached = composerImpl.X()
                if (scaleFlagChanged || scaleFlagCached === empty) {
                    scaleFlagCached = S0_2.b(false, policy)
                    composerImpl.x0(scaleFlagCached)
                }
                composerImpl.O(false)
                val shouldAnimateScale = scaleFlagCached as h0_2<Boolean>
                // At rest (current equals target and d() false) both flags are cleared. While
                // moving, the alpha flag is set if enter or exit has an a part, and it stays set
                // until the child comes to rest again.
                if (childTransition.b() == childTarget.value && !childTransition.d()) {
                    shouldAnimateAlpha.value = false
                    shouldAnimateScale.value = false
                } else {
                    if (enterData.a != null || exitData.a != null) {
                        shouldAnimateAlpha.value = true
                    }
                }
                composerImpl.p(1657240548)
                val alphaState = if (shouldAnimateAlpha.value) {
                    val alphaSpec = z_2(enter, exit)
                    composerImpl.p(-492369756)
                    var labelCached = composerImpl.X()
                    if (labelCached === empty) {
                        labelCached = "Built-in" + " alpha"
                        composerImpl.x0(labelCached)
                    }
                    composerImpl.O(false)
                    val alphaLabel = labelCached as String
                    composerImpl.p(-1338768149)
                    val floatConverter = f0_2.a_5
                    composerImpl.p(-142660079)
                    val initialState = childTransition.b()
                    composerImpl.p(755689166)
                    // Ordinals 0 and 2 give 0.0f when the enter or exit a part is present and 1.0f
                    // when it is absent; ordinal 1 is always 1.0f, and any other ordinal throws.
                    // Example: enter has an a part and the child moves from ordinal 0 to 1, so
                    // alpha runs from 0.0f to 1.0f.
                    val initialAlpha = when (initialState.ordinal) {
                        0 -> if (enterData.a == null) 1.0f else 0.0f
                        1 -> 1.0f
                        2 -> if (exitData.a == null) 1.0f else 0.0f
                        else -> throw NoWhenBranchMatchedException()
                    }
                    composerImpl.O(false)
                    val targetState = childTarget.value as v_2
                    composerImpl.p(755689166)
                    val targetAlpha = when (targetState.ordinal) {
                        0 -> if (enterData.a == null) 1.0f else 0.0f
                        1 -> 1.0f
                        2 -> if (exitData.a == null) 1.0f else 0.0f
                        else -> throw NoWhenBranchMatchedException()
                    }
                    composerImpl.O(false)
                    // c0_2.b builds the animated value on the child transition, using the spec
                    // that z_2(enter, exit) returns for the child's c() value.
                    val animatedAlpha = c0_2.b(
                        childTransition,
                        initialAlpha,
                        targetAlpha,
                        alphaSpec.invoke(childTransition.c(), composerImpl, 0) as F2.u_2<Float>,
                        floatConverter,
                        alphaLabel,
                        composerImpl
                    )
                    composerImpl.O(false)
                    composerImpl.O(false)
                    animatedAlpha
                } else {
                    w_2.b_4
                }
                composerImpl.O(false)
                if (shouldAnimateScale.value) {
                    val scaleSpec = A_2(enter, exit)
                    composerImpl.p(-492369756)
                    var labelCached = composerImpl.X()
                    if (labelCached === empty) {
                        labelCached = "Built-in" + " scale"
                        composerImpl.x0(labelCached)
                    }
                    composerImpl.O(false)
                    val scaleLabel = labelCached as String
                    composerImpl.p(-1338768149)
                    val floatConverter = f0_2.a_5
                    composerImpl.p(-142660079)
                    val initialState = childTransition.b()
                    composerImpl.p(-596129937)
                    // Both scale ends are 1.0f whatever the state; these when blocks only reject
                    // unknown ordinals.
                    when (initialState.ordinal) {
                        0, 1, 2 -> {}
                        else -> throw NoWhenBranchMatchedException()
                    }
                    composerImpl.O(false)
                    val initialScale = 1.0f
                    val targetState = childTarget.value as v_2
                    composerImpl.p(-596129937)
                    when (targetState.ordinal) {
                        0, 1, 2 -> {}
                        else -> throw NoWhenBranchMatchedException()
                    }
                    composerImpl.O(false)
                    val scaleState = c0_2.b(
                        childTransition,
                        initialScale,
                        1.0f,
                        scaleSpec.invoke(childTransition.c(), composerImpl, 0) as F2.u_2<Float>,
                        floatConverter,
                        scaleLabel,
                        composerImpl
                    )
                    composerImpl.O(false)
                    composerImpl.O(false)
                    val originConverter = w_2.a_5
                    composerImpl.p(-142660079)
                    val originSpec = x_2.i
                    val originInitialState = childTransition.b()
                    composerImpl.p(-288165413)
                    when (originInitialState.ordinal) {
                        0, 1, 2 -> {}
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // The transform origin starts and ends at W_2.b and uses the fixed spec x_2.i
                    // and a fixed label.
                    val center = W_2.b
                    composerImpl.O(false)
                    val initialOrigin = W_2(center)
                    val originTargetState = childTarget.value as v_2
                    composerImpl.p(-288165413)
                    when (originTargetState.ordinal) {
                        0, 1, 2 -> {}
                        else -> throw NoWhenBranchMatchedException()
                    }
                    composerImpl.O(false)
                    val originState = c0_2.b(
                        childTransition,
                        initialOrigin,
                        W_2(center),
                        originSpec.invoke(childTransition.c(), composerImpl, 0) as F2.u_2<W_2>,
                        originConverter,
                        "TransformOriginInterruptionHandling",
                        composerImpl
                    )
                    composerImpl.O(false)
                    // y_2 bundles the alpha, scale and origin states, and i3.z_2.a adds them to
                    // the chain.
                    animatedModifier = i3.z_2.a(animatedModifier, y_2(alphaState, scaleState, originState))
                } else {
                    // Without scale, alpha alone is applied through B6.j_2 when its flag is set.
                    // With neither flag the chain keeps only slide and size.
                    if (shouldAnimateAlpha.value) {
                        animatedModifier = i3.z_2.a(animatedModifier, B6.j_2(1, alphaState))
                    }
                }
                composerImpl.O(false)
                // The caller's modifier comes first and Y appends the animated chain; a null
                // modifier throws here.
                val finalModifier = modifier!!.Y(animatedModifier)
                composerImpl.p(-492369756)
                var policyCached = composerImpl.X()
                if (policyCached === empty) {
                    // Created from scope only while the slot is empty, with no change check, so it
                    // keeps the first scope it saw.
                    policyCached = b_2(scope)
                    composerImpl.x0(policyCached)
                }
                composerImpl.O(false)
                val measurePolicy = policyCached as v3.o_2
                composerImpl.p(-1323940314)
                // Density, layout direction and the A0_2 value are read through composer.B and
                // written onto the node below together with the measure policy.
                val density = composerImpl.B(y3.Q_2.e_4) as P3.b_2
                val layoutDirection = composerImpl.B(y3.Q_2.k_3) as P3.i_2
                val viewConfiguration = composerImpl.B(y3.Q_2.o_3) as A0_2
                val nodeFactory = x3.a_2.a_3.b_4
                val skippableUpdate = v3.l_2.a(finalModifier)
                composerImpl.v()
                // When K is set, m(nodeFactory) makes the node; otherwise j() is called. x is
                // cleared before the setters run.
                if (composerImpl.K) {
                    composerImpl.m(nodeFactory)
                } else {
                    composerImpl.j()
                }
                composerImpl.x = false
                e1_2.a(composerImpl, measurePolicy, x3.a_2.a_3.e_4)
                e1_2.a(composerImpl, density, x3.a_2.a_3.d_4)
                e1_2.a(composerImpl, layoutDirection, x3.a_2.a_3.f)
                Ba.b_2.i(
                    0,
                    skippableUpdate,
                    Aj.d_2.d(composerImpl, viewConfiguration, x3.a_2.a_3.g, composerImpl),
                    composerImpl,
                    2058660585
                )
                composerImpl.p(1797450476)
                // (shiftedDirty shr 9 and 0x70) puts content's flags into the second slot, and or
                // 8 sets bit 3 in the first slot, which belongs to scope.
                content.invoke(scope, composerImpl, (shiftedDirty shr 9 and 0x70) or 8)
                composerImpl.O(false)
                composerImpl.O(false)
                composerImpl.O(true)
                composerImpl.O(false)
            }
            composerImpl.O(false)
        }
    }
    // With no restart scope the function just returns. Otherwise d_2 captures every argument and
    // the original changed value, not dirty.
    val restartScope = composerImpl.Q() ?: return
    restartScope.d = d_2(transition, transform, modifier, enter, exit, content, changed)
}

/**
 * Turns a visible flag into a transition and shows content through AnimatedEnterExitImpl, using
 * merged default enter and exit values and the fixed transform e_2.i. The slots are visible 0xe
 * (filled from composer.a), modifier 0x70, enter 0x380, exit 0x1c00, label 0xe000 and content
 * 0x70000.
 */
fun AnimatedVisibility(
    visible: Boolean,
    modifier: d3.h_2?,
    enter: G_2?,
    exit: I_2?,
    label: String?,
    content: Z2.a_2,
    composer: S2.h_2?,
    changed: Int
) {
    val composerImpl = composer!!.f(2088733774)
    val dirty: Int
    if ((changed and 0xe) == 0) {
        dirty = changed or (if (composerImpl.a(visible)) 4 else 2)
    } else {
        dirty = changed
    }
    // 0x6d80 writes 0b011 into the enter, exit and label slots without asking the composer. Under
    // the 0x5b6db mask each of these reads as 2, so those three never block skipping.
    var dirty2 = (if ((changed and 0x70) == 0) dirty or (if (composerImpl.C(modifier)) 32 else 16) else dirty) or 0x6d80
    if ((changed and 0x70000) == 0) {
        dirty2 = dirty2 or (if (composerImpl.C(content)) 131072 else 65536)
    }
    // These hold what the restart lambda receives: the given enter, exit and label when the body
    // is skipped, and the merged defaults with the fixed label after a full run.
    val resolvedEnter: G_2?
    val resolvedExit: I_2?
    val resolvedLabel: String?
    if ((0x5b6db and dirty2) == 74898 && composerImpl.g()) {
        composerImpl.x()
        resolvedEnter = enter
        resolvedExit = exit
        resolvedLabel = label
    } else {
        val alignment = d3.a_2.a_3.i
        val fadeInSpec = ih.a_2.q(5, null)
        val fadeIn = L_2(fadeInSpec)
        val fadeInData = U_2(fadeIn, null, 14)
        val fadeInEnter = G_2(fadeInData)
        val expandSize = Aa.J_2.a(1, 1)
        val expandSpec = ih.a_2.q(1, P3.h_2(expandSize))
        val initialSize = B_2.i
        val expand = m_2(alignment, initialSize, expandSpec)
        val expandData = U_2(null, expand, 11)
        val expandEnter = G_2(expandData)
        val firstEnterData = fadeInEnter.a
        val firstFade = firstEnterData.a
        val secondEnterData = expandEnter.a
        // The same merge rule applies to a, b and c: the first value's part wins when non-null,
        // else the second's. Example: fadeInEnter.a set and expandEnter.a null gives the fade part
        // as combined a.
        val enterFade = firstFade ?: secondEnterData.a
        val firstSlide = firstEnterData.b
        val enterSlide = firstSlide ?: secondEnterData.b
        val firstChangeSize = firstEnterData.c
        val enterChangeSize = firstChangeSize ?: secondEnterData.c
        val combinedEnterData = U_2(enterFade, enterSlide, enterChangeSize)
        val combinedEnter = G_2(combinedEnterData)
        resolvedEnter = combinedEnter
        val shrinkSize = Aa.J_2.a(1, 1)
        val shrinkSpec = ih.a_2.q(1, P3.h_2(shrinkSize))
        val targetSize = D_2.i
        val shrink = m_2(alignment, targetSize, shrinkSpec)
        val shrinkData = U_2(null, shrink, 11)
        val shrinkExit = I_2(shrinkData)
        val fadeOutSpec = ih.a_2.q(5, null)
        val fadeOut = L_2(fadeOutSpec)
        val fadeOutData = U_2(fadeOut, null, 14)
        val fadeOutExit = I_2(fadeOutData)
        val firstExitData = shrinkExit.a
        val firstExitFade = firstExitData.a
        val secondExitData = fadeOutExit.a
        // Same merge rule for exit, with shrinkExit first and fadeOutExit second.
        val exitFade = firstExitFade ?: secondExitData.a
        val firstExitSlide = firstExitData.b
        val exitSlide = firstExitSlide ?: secondExitData.b
        val firstExitChangeSize = firstExitData.c
        val exitChangeSize = firstExitChangeSize ?: secondExitData.c
        val combinedExitData = U_2(exitFade, exitSlide, exitChangeSize)
        val combinedExit = I_2(combinedExitData)
        resolvedExit = combinedExit
        // Only the visible slot and the label slot (bits 13-15 shifted down to bits 4-6) reach
        // c0_2.c as its flags.
        val transition = c0_2.c(visible, composerImpl, (dirty2 and 0xe) or (dirty2 shr 9 and 0x70), 0)
        val transform = e_2.i
        // Shifting by 3 moves modifier, enter and exit into Impl's 0x380, 0x1c00 and 0xe000 slots.
        // 0x30 marks the transform slot as 0b011 and content stays at 0x70000. The transition slot
        // is left 0, so Impl asks the composer.
        val shifted = dirty2 shl 3
        AnimatedEnterExitImpl(
            transition,
            transform,
            modifier,
            combinedEnter,
            combinedExit,
            content,
            composerImpl,
            (shifted and 0xe000) or ((shifted and 0x380) or 0x30 or (shifted and 0x1c00)) or (dirty2 and 0x70000)
        )
        resolvedLabel = "AnimatedVisibility"
    }
    val restartScope = composerImpl.Q() ?: return
    restartScope.d = f_2(visible, modifier, resolvedEnter, resolvedExit, resolvedLabel, content, changed)
}

/**
 * Maps a Boolean target to a v_2 state: true gives Visible, and false gives PostExit if the
 * content counts as seen, else PreEnter. While d() is true, seen means the current b() is true.
 * Otherwise it means b() was true on any earlier run at this call site, a fact kept in a
 * remembered holder that is never reset here. Example: a first run with b() false and target false
 * gives PreEnter.
 */
@Suppress("UNCHECKED_CAST")
fun targetStateOf(
    transition: F2.T_2<*>,
    transform: e_2,
    targetState: Any?,
    composer: S2.h_2
): v_2 {
    composer.p(361571134)
    composer.u(-721837481, transition)
    val seeking = transition.d()
    var result = v_2.PreEnter
    val postExit = v_2.PostExit
    val visible = v_2.Visible
    if (seeking) {
        val target = targetState as Boolean
        if (!target) {
            val current = transition.b() as Boolean
            if (current) {
                result = postExit
            }
        } else {
            result = visible
        }
    } else {
        composer.p(-492369756)
        var cached = composer.q()
        if (cached === S2.h_2.a_2.a) {
            cached = S0_2.b(false, d1_2.a)
            composer.k(cached)
        }
        composer.A()
        // Remembers whether the content has been visible at least once.
        val hasBeenVisible = cached as h0_2<Boolean>
        val current = transition.b() as Boolean
        if (current) {
            hasBeenVisible.value = true
        }
        val target = targetState as Boolean
        if (!target) {
            if (hasBeenVisible.value) {
                result = postExit
            }
        } else {
            result = visible
        }
    }
    composer.z()
    composer.A()
    return result
}
