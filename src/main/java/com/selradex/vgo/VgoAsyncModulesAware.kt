/*
 * Runs Go module dependency reloads on a coroutine scope rather than on the calling thread.
 * reloadProject saves open documents, decides from the changed settings files whether to refresh
 * every module or only the updated ones, and starts a progress task. It then launches a background
 * coroutine that collects the settings files under a read action, resolves module infos, stores
 * them in the project registry and notifies the tracker. Cancelling the progress indicator cancels
 * that coroutine, and the factory ties a per-module child scope to the tracker's disposal.
 */
package com.selradex.vgo

import com.selradex.vgo.project.VgoModulesRegistry
import com.intellij.internal.performanceTests.ProjectInitializationDiagnosticService
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.externalSystem.autoimport.ExternalSystemProjectReloadContext
import com.intellij.openapi.externalSystem.autoimport.ExternalSystemRefreshStatus
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.progress.util.ProgressIndicatorListener
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.wm.ex.ProgressIndicatorEx
import com.intellij.platform.util.coroutines.childScope
import com.intellij.util.application
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class VgoAsyncModulesAware private constructor(
  myTracker: VgoStatusTracker,
  private val cs: CoroutineScope,
) : VgoModulesAware(myTracker) {

  override fun reloadProject(context: ExternalSystemProjectReloadContext) {
    val project = myModule.project
    val activityTracker = ProjectInitializationDiagnosticService.registerTracker(project, "VgoAsyncModulesAware.reloadProject")
    // Documents are saved first so the settings files read later include unsaved editor changes;
    // invokeAndWait blocks until the save is done.
    application.invokeAndWait({ FileDocumentManager.getInstance().saveAllDocuments() })
    val settingsFilesContext = context.settingsFilesContext
    // A full refresh is chosen when modifications are undefined, a settings file was created or
    // deleted, or an updated path ends with go.work. For example, editing only one go.mod gives a
    // partial refresh keyed by that path.
    val isUpdateAllModules = context.hasUndefinedModifications ||
                             settingsFilesContext.deleted.isNotEmpty() ||
                             settingsFilesContext.created.isNotEmpty() ||
                             settingsFilesContext.updated.any { it.endsWith("go.work") }
    val taskKey = if (isUpdateAllModules) "go.vgo.all.modules.status.task" else VgoStatusTracker.getTaskKey(settingsFilesContext.updated)
    val indicator = myTracker.myUpdateProgressManager.startUpdate(taskKey)

    // reloadProject returns before the update completes; the result is reported only through
    // finishUpdate.
    cs.launch(Dispatchers.Default) {
      var status = ExternalSystemRefreshStatus.SUCCESS
      try {
        // The receiver here is the launched coroutine's own scope, so a cancelled indicator stops
        // only this update.
        watchForIndicator(indicator)
        val goModuleSettingsFiles = readAction {
          if (isUpdateAllModules) myTracker.findAllGoModuleSettingsFiles()
          else findGoModuleSettingsFiles(settingsFilesContext.updated)
        }
        val goModules = (VgoModuleInfoProvider.getInstance() as VgoModuleInfoProviderEx)
          .getInfosAsync(goModuleSettingsFiles, myModule, indicator)
        val modulesRegistry = VgoModulesRegistry.getInstance(project)
        if (isUpdateAllModules) {
          modulesRegistry.updateAllModules(myModule, goModules)
        }
        else {
          modulesRegistry.updateModules(myModule, goModules)
        }
        myTracker.afterDependenciesUpdate(goModules, true)
      } catch (e: CancellationException) {
        debugLog("Update was canceled", e)
        status = ExternalSystemRefreshStatus.CANCEL
        throw e
      } catch (e: Exception) {
        LOG.error("Failed to update Go Module dependencies", e)
        status = ExternalSystemRefreshStatus.FAILURE
      } finally {
        debugLog(String.format("executeUpdate status is %s", status))
        myTracker.myUpdateProgressManager.finishUpdate(taskKey, indicator, status)
        activityTracker.activityFinished()
      }
    }
  }

  // Cancels this scope as soon as the progress indicator gets canceled
  private fun CoroutineScope.watchForIndicator(indicator: ProgressIndicatorEx) {
    val reason = "Indicator was canceled, stopping VgoAsyncModulesAware"
    // Covers a cancellation that happened before the listener below is installed.
    if (indicator.isCanceled) {
      cancel(reason)
    }
    val listener = object : ProgressIndicatorListener {
      override fun canceled() {
        this@watchForIndicator.cancel(reason)
      }
    }
    listener.installToProgress(indicator)
  }

  companion object {
    private val LOG = Logger.getInstance("#com.selradex.vgo.go-modules-status")
    /**
     * Shared by all instances, so the enabling message is logged at most once.
     */
    private val isLogPrinted = AtomicBoolean(false)

    private fun debugLog(message: String, e: Exception? = null) {
      // Wrapping in Throwable records the caller's stack trace even when e is null.
      if (LOG.isDebugEnabled()) LOG.debug(message, Throwable(e))
    }

    private fun printLogOnce() {
      if (isLogPrinted.compareAndSet(false, true)) {
        LOG.info("VgoAsyncModulesAware is enabled")
      }
    }

    @JvmStatic
    fun createModulesAware(statusTracker: VgoStatusTracker, cs: CoroutineScope): VgoModulesAware {
      // The async path needs both parallel execution and the registry flag; otherwise the
      // synchronous base class is returned.
      if (VgoOptimizedModuleInfoProviderImpl.isExecuteInParallel() && Registry.`is`("go.modules.async.scheduler")) {
        printLogOnce()
        val moduleCs = cs.childScope(name = "VgoAsyncModulesAware for ${statusTracker.myModule.name}")
        // Disposing the tracker cancels the child scope, which stops any update still running for
        // this module.
        Disposer.register(statusTracker, Disposable {
          moduleCs.cancel("VgoStatusTracker is being disposed, stopping VgoAsyncModulesAware")
        })
        return VgoAsyncModulesAware(statusTracker, moduleCs)
      }
      else return VgoModulesAware(statusTracker)
    }
  }
}
