package elvibex.office.viewer.filereader.main.home

/** A section title of the home page. */
class HomePageTitleItem {
    var type: HomePageTitleType = HomePageTitleType.DOCUMENTS
}
