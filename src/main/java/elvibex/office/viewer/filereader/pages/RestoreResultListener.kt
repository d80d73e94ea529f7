package elvibex.office.viewer.filereader.pages

/**
 * Who hears of a bin file's dialog (`app/click/CallbackDispatcher` 11 hands it to `TimedFileDialog`): the bin; what
 * another version told it can't be read from the lines, and the dialog tells it nothing.
 */
class RestoreResultListener(val activity: RecycleBinActivity)
