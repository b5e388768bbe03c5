// Plays the IDE: reloads a folder's Go modules.
package com.selradex.vgo

import com.intellij.openapi.externalSystem.autoimport.ExternalSystemProjectReloadContext
import com.intellij.openapi.externalSystem.autoimport.ExternalSystemSettingsFilesReloadContext
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.selradex.vgo.project.VgoModulesRegistry
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking

/**
 * Runs one reload on this runBlocking scope and returns every Go module the registry holds for the
 * IDE module afterwards, not only those under the changed paths.
 */
fun reload(module: Module, changed: Set<String>) = runBlocking {
  val tracker = VgoStatusTracker(module)
  val context = ExternalSystemSettingsFilesReloadContext(changed, emptySet(), emptySet())
  // An empty changed set is passed as undefined modifications; the paths fill only the updated
  // set, never created or deleted.
  VgoAsyncModulesAware.createModulesAware(tracker, this).reloadProject(ExternalSystemProjectReloadContext(changed.isEmpty(), context))
  // Waits for the update: the child scope's own job never completes.
  coroutineContext.job.children.flatMap { it.children }.forEach { it.join() }
  // Disposing the tracker also disposes anything registered under it with Disposer, children
  // first.
  Disposer.dispose(tracker)
  VgoModulesRegistry.getInstance(module.project).getModules(module)
}

fun main(args: Array<String>) {
  reload(Module("main", Project(args[0])), args.drop(1).toSet()).forEach { println("${it.path} ${it.root}") }
}
