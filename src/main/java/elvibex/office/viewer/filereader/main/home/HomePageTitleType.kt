package elvibex.office.viewer.filereader.main.home

/** The home page's sections: the documents, then the tools. */
enum class HomePageTitleType {
    DOCUMENTS,
    TOOLS
}
