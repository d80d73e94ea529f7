package app.split

/** The split plan chosen on the plan screen: 0 every [step] pages, 1 pages chosen one by one. */
object PlanState {
    var selectedPlan = 0
    var step = 2
}
