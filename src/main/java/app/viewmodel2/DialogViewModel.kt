package app.viewmodel2

import androidx.lifecycle.Y_2

class DialogViewModel : Y_2()
