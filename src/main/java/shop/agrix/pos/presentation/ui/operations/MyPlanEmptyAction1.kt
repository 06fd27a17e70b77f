package shop.agrix.pos.presentation.ui.operations

// No-op callback used by the plan screen
private var MyPlanEmptyAction1: () -> Unit = {}
