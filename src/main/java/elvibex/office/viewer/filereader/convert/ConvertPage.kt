package elvibex.office.viewer.filereader.convert

/** A convert page of another version, named by `app/tasks/ActivityActionLambda`'s last branch; nothing here is one. */
interface ConvertPage
