package app.ui.handlers

/** The select-mode listener the other version's file list (app.adapter.FileListAdapter) keeps; no first-commit line calls it. */
interface FileSelectCallback
