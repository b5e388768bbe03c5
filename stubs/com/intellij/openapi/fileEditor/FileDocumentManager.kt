// Stand-in for the IDE's FileDocumentManager: no editor is open, so nothing is unsaved.
package com.intellij.openapi.fileEditor

object FileDocumentManager {
  fun getInstance() = this
  fun saveAllDocuments() {}
}
