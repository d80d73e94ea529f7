package host

import lib.common.base.activity.BaseActivity

/** A screen whose file work (open, rename, delete) runs in its coroutines. */
abstract class ConvertHost : BaseActivity()
