package options

/** A default filter tapped: it is kept, the list marks it. */
class FilterOptionListener(val adapter: OptionsAdapter, val controller: FilterController) : (Option) -> Unit {
    override fun invoke(option: Option) {
        controller.choose(option)
        adapter.notifyDataSetChanged()
    }
}
