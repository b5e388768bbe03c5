// Stand-in for the IDE's auto-import reload types.
package com.intellij.openapi.externalSystem.autoimport

class ExternalSystemSettingsFilesReloadContext(val updated: Set<String>, val created: Set<String>, val deleted: Set<String>)

/**
 * Lacks the IDE interface's isExplicitReload flag.
 */
class ExternalSystemProjectReloadContext(val hasUndefinedModifications: Boolean, val settingsFilesContext: ExternalSystemSettingsFilesReloadContext)

enum class ExternalSystemRefreshStatus { SUCCESS, FAILURE, CANCEL }
