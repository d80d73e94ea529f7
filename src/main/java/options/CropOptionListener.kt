package options

/** A crop mode tapped: it is kept, the list marks it. */
class CropOptionListener(val controller: CropController, val adapter: OptionsAdapter) : (Option) -> Unit {
    override fun invoke(option: Option) {
        controller.choose(option)
        adapter.notifyDataSetChanged()
    }
}
