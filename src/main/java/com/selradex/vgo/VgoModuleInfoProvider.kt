/*
 * Turns go.mod files into VgoModule records for an IDE module: getInfos blocks, and the Ex variant
 * adds a suspending read taking a progress indicator. getInstance returns one shared
 * VgoOptimizedModuleInfoProviderImpl, which implements both.
 */
package com.selradex.vgo

import com.intellij.openapi.module.Module
import com.intellij.openapi.wm.ex.ProgressIndicatorEx
import java.io.File

data class VgoModule(val root: File, val path: String)

interface VgoModuleInfoProvider {
  fun getInfos(settingsFiles: List<File>, module: Module): List<VgoModule>

  companion object {
    private val INSTANCE = VgoOptimizedModuleInfoProviderImpl()

    fun getInstance(): VgoModuleInfoProvider = INSTANCE
  }
}

interface VgoModuleInfoProviderEx : VgoModuleInfoProvider {
  suspend fun getInfosAsync(settingsFiles: List<File>, module: Module, indicator: ProgressIndicatorEx): List<VgoModule>
}
