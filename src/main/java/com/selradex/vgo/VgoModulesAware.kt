/*
 * Blocking reload: finds every go.mod under the project base path, reads them through the shared
 * provider, replaces the module's registry entry, then reports to the tracker with isAsync false.
 */
package com.selradex.vgo

import com.selradex.vgo.project.VgoModulesRegistry
import com.intellij.openapi.externalSystem.autoimport.ExternalSystemProjectReloadContext
import java.io.File

open class VgoModulesAware(protected val myTracker: VgoStatusTracker) {
  protected val myModule = myTracker.myModule

  open fun reloadProject(context: ExternalSystemProjectReloadContext) {
    val goModules = VgoModuleInfoProvider.getInstance().getInfos(myTracker.findAllGoModuleSettingsFiles(), myModule)
    VgoModulesRegistry.getInstance(myModule.project).updateAllModules(myModule, goModules)
    myTracker.afterDependenciesUpdate(goModules, false)
  }

  /**
   * Keeps paths whose file name is exactly go.mod: {"/p/a/go.mod", "/p/a/go.sum"} gives
   * [/p/a/go.mod].
   */
  protected fun findGoModuleSettingsFiles(paths: Set<String>) = paths.map(::File).filter { it.name == "go.mod" }
}
