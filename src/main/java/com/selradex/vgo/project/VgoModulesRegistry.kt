/*
 * Holds each IDE module's Go modules keyed by root directory: updateAllModules replaces a module's
 * map, updateModules merges into it, getModules copies the values or gives an empty list.
 */
package com.selradex.vgo.project

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.selradex.vgo.VgoModule
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class VgoModulesRegistry {
  private val myModules = ConcurrentHashMap<Module, Map<File, VgoModule>>()

  fun getModules(module: Module) = myModules[module].orEmpty().values.toList()

  fun updateAllModules(module: Module, goModules: List<VgoModule>) {
    myModules[module] = goModules.associateBy { it.root }
  }

  fun updateModules(module: Module, goModules: List<VgoModule>) {
    // New entries win on equal roots: {a: x/a, b: x/b} plus {a: x/a2} gives {a: x/a2, b: x/b}.
    myModules.merge(module, goModules.associateBy { it.root }) { old, new -> old + new }
  }

  companion object {
    // IDE modules belong to one project each, so one registry serves every project.
    private val INSTANCE = VgoModulesRegistry()

    fun getInstance(project: Project) = INSTANCE
  }
}
