package presenters

import elvibex.office.viewer.filereader.convert.ConvertPage

/** The presenter of a convert page (`app/tasks/ActivityActionLambda`'s last branch makes it); nothing calls a member. */
class ConvertPresenter(val page: ConvertPage)
