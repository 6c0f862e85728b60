package io.marriage.game

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {
    @Test
    fun everyFixedIdOfRJavaNamesItsResourceInTheCompiledTable() {
        val res = RuntimeEnvironment.getApplication().resources
        val fields = R::class.java.declaredClasses.flatMap { type -> type.declaredFields.map { type to it } }
        assertEquals(537, fields.size)
        for ((type, field) in fields) {
            val id = field.getInt(null)
            assertEquals(type.simpleName, res.getResourceTypeName(id))
            assertEquals(field.name, res.getResourceEntryName(id).replace('.', '_'))
        }
    }
}
