/*
 * Gives Kodein a MigrateHashUseCase built from just the Api and a PasswordsHashMaker.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.sources.cloud.MigrateHashUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.cloud.base.PasswordsHashMaker

internal object MigrateHashUseCaseBinding: (NoArgSimpleBindingKodein<*>) -> MigrateHashUseCase{
    /**
     * Both parameters are fetched through p1.dkodein, the direct-access container, so the lookups
     * run right here rather than being deferred.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): MigrateHashUseCase = MigrateHashUseCase(
            api = p1.dkodein.Instance(type = ClassTypeToken(Api::class.java)),
            passwordsHashMaker = p1.dkodein.Instance(type = ClassTypeToken(PasswordsHashMaker::class.java)))
}
