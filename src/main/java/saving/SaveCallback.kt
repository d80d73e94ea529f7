package saving

import storage.SaveListener

/** The listener of a save under a name not yet taken (app/media/MediaSaver.saveWithUniqueName). */
interface SaveCallback : SaveListener
