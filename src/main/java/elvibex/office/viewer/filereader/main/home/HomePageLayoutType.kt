package elvibex.office.viewer.filereader.main.home

/** How the home page lays out its entries; [type] is the value the setting is stored as. */
enum class HomePageLayoutType(val type: Int) {
    LINEAR(0),
    GRID(1)
}
