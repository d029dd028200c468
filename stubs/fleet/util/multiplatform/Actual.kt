// Stand-in for the host IDE (not the host itself): the marker of a platform implementation of an expected function.
package fleet.util.multiplatform

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class Actual(val expectedName: String)
