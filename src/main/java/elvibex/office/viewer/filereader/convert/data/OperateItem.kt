package elvibex.office.viewer.filereader.convert.data

/** One edit made to the selected images on the way to the PDF. */
class OperateItem
