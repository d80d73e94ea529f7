package elvibex.office.viewer.filereader.pages

/** The crop mode row's arrow: the same turn as the default filter row's. */
typealias CropToggle = VisibilityToggle
