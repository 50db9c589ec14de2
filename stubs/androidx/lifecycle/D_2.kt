// Stand-in for the live data subclass that the callers name D_2; it hands on to MutableLiveData.
package androidx.lifecycle

class D_2 : MutableLiveData<Any?>() {
    fun h(value: Any?) = postValue(value)
}
