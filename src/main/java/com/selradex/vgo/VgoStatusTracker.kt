/*
 * Serves one IDE module's reloads: finds go.mod files under the project base path, logs finished
 * updates, and keeps one progress indicator per task key, so a new update for a key cancels the
 * older one.
 */
package com.selradex.vgo

import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.externalSystem.autoimport.ExternalSystemRefreshStatus
import com.intellij.openapi.module.Module
import com.intellij.openapi.wm.ex.ProgressIndicatorEx
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class VgoStatusTracker(val myModule: Module) : Disposable {
  val myUpdateProgressManager = UpdateProgressManager()

  fun findAllGoModuleSettingsFiles() = File(myModule.project.basePath).walk().filter { it.name == "go.mod" }.toList()

  fun afterDependenciesUpdate(goModules: List<VgoModule>, isAsync: Boolean) {
    LOG.info("Updated Go modules of ${myModule.name} (async: $isAsync): ${goModules.map { it.path }}")
  }

  override fun dispose() {}

  class UpdateProgressManager {
    private val myIndicators = ConcurrentHashMap<String, ProgressIndicatorEx>()

    /**
     * put returns the indicator it replaced, and cancel notifies that indicator's listeners.
     */
    fun startUpdate(taskKey: String) = ProgressIndicatorEx().also { myIndicators.put(taskKey, it)?.cancel() }

    fun finishUpdate(taskKey: String, indicator: ProgressIndicatorEx, status: ExternalSystemRefreshStatus) {
      // Two-argument remove drops the entry only while it still maps to this indicator, keeping a
      // newer update's one.
      myIndicators.remove(taskKey, indicator)
      LOG.info("$taskKey: $status")
    }
  }

  companion object {
    private val LOG = Logger.getInstance("#com.selradex.vgo.go-modules-status")

    /**
     * {"b", "a"} gives "go.vgo.modules.status.task:[a, b]".
     */
    fun getTaskKey(updatedFiles: Set<String>) = "go.vgo.modules.status.task:" + updatedFiles.sorted()
  }
}
