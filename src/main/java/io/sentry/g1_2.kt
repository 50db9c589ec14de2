package io.sentry

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.os.BaseBundle
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import androidx.lifecycle.MutableLiveData

import callables.KindCallable
import channel.Codecs
import channel.PlatformChannel
import collectors.ForwardingCollector
import core.SdkException
import crash.CrashController
import crash.IoUtils
import crash.ReportSendTask
import dialog.DialogCompletionListener
import engine.MessageBridge
import files.FileHolder
import flow.StreamErrors
import flow.ValueCollector
import flow.ValueStream
import futures.ResultFuture
import http.BodyConverter
import http.CallUtils
import http.ResultCallback
import http.ServiceCall
import json.JsonEngine
import json.JsonFormatException
import json.ValueAdapter
import jsonstream.TokenReader
import login.LoginRequest
import login.WebLoginHandler
import mapmodel.TileOverlayHandle
import mapmodel.TileOverlaySpec
import mapproxy.MapDelegateProxy
import mapproxy.ProjectionDelegateProxy
import mapproxy.UiSettingsDelegateProxy
import measurement.DelayedTask
import measurement.MeasurementFlags
import measurement.MeasurementHost
import measurement.MeasurementLogger
import measurement.TriggerRegistrar
import measurement.TriggerUri
import memo.CacheLoader
import messaging.ContextTasks
import messaging.ResultPayload
import pending.PendingTaskStore
import primitive.WrapperEntry
import registry.ConstructorEntry
import registry.ConstructorKey
import registry.PrimitiveTable
import remote.RemoteCallException
import settings.SettingsData
import settings.SettingsRequest
import shared.SharedHandler
import state.OperationState
import transform.TransformAction
import validation.Checks
import work.OperationFailed
import work.OperationSucceeded
import work.WorkOperation
import workers.WorkerPool
import wrappers.SettingsController
import wrappers.UiSettingsHandle

import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.maps.zza
import com.google.android.gms.internal.maps.zzal
import com.google.android.gms.internal.maps.zzam
import com.google.android.gms.internal.maps.zzc
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

import io.sentry.protocol.SentryPackage
import io.sentry.protocol.SentryStackTrace
import io.sentry.protocol.SentryThread

import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicReference

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.ResponseBody

import org.json.JSONObject

/**
 * Multi-purpose adapter: [kind] selects the role, [first] and [second] hold the state of that role.
 */
open class g1_2 : OnSuccessListener<Any?>, DialogCompletionListener, SuccessContinuation<Any?, Void?>,
    ValueStream, OnCompleteListener<Any?>, WorkOperation, ILogger, Callback, BodyConverter {

    @JvmField
    val kind: Int

    @JvmField
    val first: Any?

    @JvmField
    var second: Any? = null

    companion object {
        @JvmField
        @Volatile
        var instance: g1_2? = null

        @JvmStatic
        fun getInstance(): g1_2 {
            if (instance == null) {
                synchronized(g1_2::class.java) {
                    if (instance == null) {
                        instance = g1_2(0)
                    }
                }
            }
            return instance!!
        }
    }

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    override fun onRequestResult(values: Bundle?, error: SdkException?) {
        val handler = first as WebLoginHandler
        val request = second as LoginRequest
        handler.onWebDialogComplete(request, values, error)
    }

    override fun onResponse(call: Call, rawResponse: Response) {
        val callback = first as ResultCallback
        val serviceCall = second as ServiceCall
        val response = try {
            serviceCall.parseResponse(rawResponse)
        } catch (e: Throwable) {
            CallUtils.rethrowIfFatal(e)
            try {
                callback.onFailure(serviceCall, e)
            } catch (t: Throwable) {
                CallUtils.rethrowIfFatal(t)
                t.printStackTrace()
            }
            return
        }
        try {
            callback.onResponse(serviceCall, response)
        } catch (t: Throwable) {
            CallUtils.rethrowIfFatal(t)
            t.printStackTrace()
        }
    }

    override fun parse(responseBody: Any?): Any? {
        val body: ResponseBody = responseBody as ResponseBody
        val bufferedReader = body.charStream()
        val engine = first as JsonEngine
        val jsonReader = TokenReader(bufferedReader)
        val mode = engine.strictnessMode
        jsonReader.setStrictnessMode(if (mode == 0) 2 else mode)
        val result: Any?
        try {
            result = (second as ValueAdapter).read(jsonReader)
            if (jsonReader.peekToken() != 10) {
                throw JsonFormatException("JSON document was not fully consumed.")
            }
        } finally {
            body.close()
        }
        return result
    }

    override fun onFailure(call: Call, ex: IOException) {
        try {
            (first as ResultCallback).onFailure(second as ServiceCall, ex)
        } catch (t: Throwable) {
            CallUtils.rethrowIfFatal(t)
            t.printStackTrace()
        }
    }

    override fun log(level: SentryLevel, throwable: Throwable?, message: String, vararg args: Any?) {
        val logger = second as ILogger?
        if (logger != null && isEnabled(level)) {
            logger.log(level, throwable, message, *args)
        }
    }

    override fun log(level: SentryLevel, message: String, throwable: Throwable?) {
        val logger = second as ILogger?
        if (logger != null && isEnabled(level)) {
            logger.log(level, message, throwable)
        }
    }

    fun addTag(name: String, value: String) {
        val sentryPackage = SentryPackage(name, value)
        (second as CopyOnWriteArraySet<Any?>).add(sentryPackage)
    }

    fun upsertTile(options: TileOverlaySpec): TileOverlayHandle? {
        try {
            val delegate: zza = first as MapDelegateProxy
            val parcel: Parcel = delegate.zza()
            zzc.zzd(parcel, options)
            val reply: Parcel = delegate.zzJ(13, parcel)
            val overlay: zzam? = zzal.zzb(reply.readStrongBinder())
            reply.recycle()
            if (overlay != null) {
                return TileOverlayHandle(overlay)
            }
            return null
        } catch (e: RemoteException) {
            throw RemoteCallException(e)
        }
    }

    fun createBackend(name: String): CctBackendFactory? {
        // If the service info has not yet been looked up, look it up and cache it in memory.
        if (second == null) {
            val applicationContext: Context = first as Context
            var metadata: BaseBundle? = null
            try {
                val packageManager: PackageManager? = applicationContext.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    metadata = null
                } else {
                    val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(
                        ComponentName(
                            applicationContext,
                            TransportBackendDiscovery::class.java
                        ),
                        PackageManager.GET_META_DATA
                    )
                    if (serviceInfo != null) {
                        metadata = serviceInfo.metaData
                    } else {
                        Log.w(
                            "BackendRegistry",
                            "TransportBackendDiscovery has no service info."
                        )
                        metadata = null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                metadata = null
            }

            val result: Map<String, String>
            if (metadata == null) {
                Log.w(
                    "BackendRegistry",
                    "Could not retrieve metadata, returning empty list of transport backends."
                )
                result = Collections.emptyMap()
            } else {
                val supportedBackends: MutableMap<String, String> = HashMap()
                for (possibleKey in metadata.keySet()) {
                    val untypedValue = metadata.get(possibleKey)
                    if (untypedValue is String && possibleKey.startsWith("backend:")) {
                        for (backendInterface in untypedValue.split(",")) {
                            val trimmedBackend = backendInterface.trim { it <= ' ' }
                            if (trimmedBackend.isNotEmpty()) {
                                // Substring after the "backend:" prefix
                                supportedBackends[trimmedBackend] =
                                    possibleKey.substring(8)
                            }
                        }
                    }
                }
                result = supportedBackends
            }
            second = result
        }

        // Look up the transport backend class name by its backend name. Return null if the class name
        // hasn't been registered.
        val className: String = (second as Map<*, *>)[name] as String? ?: return null

        try {
            return Class.forName(className).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor()
                .newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        }

        return null
    }

    override fun log(level: SentryLevel, message: String, vararg args: Any?) {
        val logger = second as ILogger?
        if (logger != null && isEnabled(level)) {
            logger.log(level, message, *args)
        }
    }

    fun getCameraPosition(): CameraPosition? {
        try {
            val delegate: zza = first as MapDelegateProxy
            val parcel: Parcel = delegate.zzJ(1, delegate.zza())
            val position = zzc.zza(parcel, CameraPosition.CREATOR) as CameraPosition?
            parcel.recycle()
            return position
        } catch (e: RemoteException) {
            throw RemoteCallException(e)
        }
    }

    fun collectThreads(
        threads: MutableMap<Thread, Array<StackTraceElement>>,
        mechanismThreadIds: ArrayList<Long>?,
        ignoreCurrentThread: Boolean
    ): ArrayList<SentryThread>? {
        val currentThread = Thread.currentThread()
        val sentryThreads: ArrayList<SentryThread>?

        if (!threads.isEmpty()) {
            sentryThreads = ArrayList()
            // make sure we always export current thread
            if (!threads.containsKey(currentThread)) {
                threads.put(currentThread, currentThread.stackTrace)
            }

            for ((thread, stackTraceElements) in threads) {
                val thisThreadCrashed =
                    thread == currentThread && !ignoreCurrentThread ||
                            mechanismThreadIds != null && mechanismThreadIds.contains(thread.id)
                val sentryThread = SentryThread()
                sentryThread.name = thread.name
                sentryThread.priority = thread.priority
                sentryThread.id = thread.id
                sentryThread.isDaemon = thread.isDaemon
                sentryThread.state = thread.state.name
                sentryThread.isCrashed = thisThreadCrashed
                val frames = (first as SentryStackTraceFactory).getStackFrames(stackTraceElements, false)
                if ((second as SentryOptions).isAttachStacktrace && frames != null && !frames.isEmpty()) {
                    val stackTrace = SentryStackTrace(frames)
                    stackTrace.snapshot = true
                    sentryThread.stacktrace = stackTrace
                }
                sentryThreads.add(sentryThread)
            }
        } else {
            sentryThreads = null
        }
        return sentryThreads
    }

    override fun isEnabled(level: SentryLevel?): Boolean {
        val options = first as SentryOptions
        val diagnosticLevel: SentryLevel = options.diagnosticLevel

        if (level == null) {
            return false
        }
        return options.isDebug && level.ordinal >= diagnosticLevel.ordinal
    }

    override fun onComplete(task: Task<Any?>) {
        val store = first as PendingTaskStore
        val taskCompletionSource = second as TaskCompletionSource<*>
        synchronized(store.lock) {
            store.sources.remove(taskCompletionSource)
        }
    }

    override fun onSuccess(result: Any?) {
        (first as TaskCompletionSource<ResultPayload?>).setResult(result as ResultPayload?)
        ContextTasks.afterResult(second as Context)
    }

    fun getProjection(): SharedHandler {
        try {
            val delegate: zza = first as MapDelegateProxy
            val parcel: Parcel = delegate.zzJ(26, delegate.zza())
            val binder: IBinder? = parcel.readStrongBinder()
            val projection: ProjectionDelegateProxy?
            if (binder == null) {
                projection = null
            } else {
                val local: IInterface? =
                    binder.queryLocalInterface("com.google.android.gms.maps.internal.IProjectionDelegate")
                projection = if (local is ProjectionDelegateProxy) local
                else ProjectionDelegateProxy(binder, "com.google.android.gms.maps.internal.IProjectionDelegate")
            }
            parcel.recycle()
            return SharedHandler(projection, 1)
        } catch (e: RemoteException) {
            throw RemoteCallException(e)
        }
    }

    fun getTag(key: String): String? {
        val resPackage = second as String?
        val resources = first as Resources
        val id = resources.getIdentifier(key, "string", resPackage)
        if (id == 0) {
            return null
        }
        return resources.getString(id)
    }

    fun getUiSettings(): UiSettingsHandle {
        try {
            // The UI settings wrapper is created once and cached.
            if (second == null) {
                val delegate: zza = first as MapDelegateProxy
                val parcel: Parcel = delegate.zzJ(25, delegate.zza())
                val binder: IBinder? = parcel.readStrongBinder()
                val uiSettings: UiSettingsDelegateProxy?
                if (binder == null) {
                    uiSettings = null
                } else {
                    val local: IInterface? =
                        binder.queryLocalInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate")
                    uiSettings = if (local is UiSettingsDelegateProxy) local
                    else UiSettingsDelegateProxy(binder, "com.google.android.gms.maps.internal.IUiSettingsDelegate")
                }
                parcel.recycle()
                second = UiSettingsHandle(uiSettings, 1)
            }
            return second as UiSettingsHandle
        } catch (e: RemoteException) {
            throw RemoteCallException(e)
        }
    }

    fun onConfigurationChanged(state: OperationState) {
        (first as MutableLiveData<OperationState>).postValue(state)
        val future = second as ResultFuture
        if (state is OperationSucceeded) {
            future.set(state)
        } else if (state is OperationFailed) {
            future.setException(state.throwable)
        }
    }

    fun onTriggerFailure(throwable: Throwable) {
        val registrar = second as TriggerRegistrar
        registrar.checkOnWorkerThread()
        registrar.registrationInProgress = false
        val host = registrar.host as MeasurementHost
        val classifyErrors = host.config.isFlagEnabled(null, MeasurementFlags.CLASSIFY_TRIGGER_ERRORS)
        // 1: retry later without backoff, 2: retry with backoff, 3: drop the URI
        var outcome = 2
        if (classifyErrors) {
            val message = throwable.message
            registrar.backgroundRestricted = false
            if (message != null) {
                if (throwable !is IllegalStateException && !message.contains("garbage collected")
                    && throwable.javaClass.simpleName != "ServiceUnavailableException"
                ) {
                    if (throwable is SecurityException && !message.endsWith("READ_DEVICE_CONFIG")) {
                        outcome = 3
                    }
                } else {
                    if (message.contains("Background")) {
                        registrar.backgroundRestricted = true
                    }
                    outcome = 1
                }
            }
        }
        outcome--
        val uri = first as TriggerUri
        val logger = host.logger
        if (outcome != 0) {
            if (outcome != 1) {
                MeasurementHost.checkLogger(logger)
                val appId = MeasurementLogger.wrap(host.appInfo().getAppId())
                logger.error.logPair("registerTriggerAsync failed. Dropping URI. App ID, Throwable", appId, throwable)
                storeTriggerUri()
                registrar.retryDelaySeconds = 1
                registrar.processNextTrigger()
                return
            }
            registrar.pendingTriggers().add(uri)
            if (registrar.retryDelaySeconds > (MeasurementFlags.MAX_RETRY_DELAY_SECONDS.get(null) as Int)) {
                registrar.retryDelaySeconds = 1
                MeasurementHost.checkLogger(logger)
                val appId = MeasurementLogger.wrap(host.appInfo().getAppId())
                val cause = MeasurementLogger.wrap(throwable.toString())
                logger.warn.logPair("registerTriggerAsync failed. May try later. App ID, throwable", appId, cause)
                return
            }
            MeasurementHost.checkLogger(logger)
            val appId = MeasurementLogger.wrap(host.appInfo().getAppId())
            val delay = MeasurementLogger.wrap(registrar.retryDelaySeconds.toString())
            val cause = MeasurementLogger.wrap(throwable.toString())
            logger.warn.logTriple("registerTriggerAsync failed. App ID, delay in seconds, throwable", appId, delay, cause)
            if (registrar.retryHandler == null) {
                registrar.retryHandler = DelayedTask(registrar, host, 1)
            }
            registrar.retryHandler!!.schedule(registrar.retryDelaySeconds * 1000L)
            registrar.retryDelaySeconds *= 2
            return
        }
        MeasurementHost.checkLogger(logger)
        val appId = MeasurementLogger.wrap(host.appInfo().getAppId())
        val cause = MeasurementLogger.wrap(throwable.toString())
        logger.warn.logPair("registerTriggerAsync failed with retriable error. Will try later. App ID, throwable", appId, cause)
        registrar.retryDelaySeconds = 1
        registrar.pendingTriggers().add(uri)
    }

    override fun then(result: Any?): Task<Void?> {
        val payload = first
        when (kind) {
            6 -> {
                val task: Task<Void?>
                if (result == null) {
                    Log.w(
                        "FirebaseCrashlytics",
                        "Received null app settings, cannot send reports at crash time.", null
                    )
                    task = Tasks.forResult(null)
                } else {
                    val sendTask = second as ReportSendTask
                    val unsentReports = CrashController.unsentReportsTask(sendTask.crashController)
                    val controller = sendTask.crashController
                    task = Tasks.whenAll(
                        unsentReports,
                        controller.reportCoordinator.sendReports(
                            controller.executors.background,
                            if (sendTask.includeSessionId) payload as String? else null
                        )
                    )
                }
                return task
            }
            else -> {
                val json = (payload as WorkerPool).network.executor.submit(KindCallable(this, 2)).get() as JSONObject?
                if (json != null) {
                    val controller = second as SettingsController
                    val settings: SettingsData = (controller.settingsParser as SharedHandler).parseSettings(json)
                    val expiresAt = settings.expiresAtMillis
                    val cache = controller.cacheFile as FileHolder
                    if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                        Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null)
                    }
                    var writer: FileWriter? = null
                    try {
                        json.put("expires_at", expiresAt)
                        writer = FileWriter(cache.file as File)
                        writer.write(json.toString())
                        writer.flush()
                    } catch (e: Exception) {
                        Log.e("FirebaseCrashlytics", "Failed to cache settings", e)
                    } finally {
                        IoUtils.closeOrLog(writer, "Failed to close settings writer.")
                    }
                    SettingsController.logSettings("Loaded settings: ", json)
                    val instanceId = (controller.request as SettingsRequest).instanceId
                    val editor: SharedPreferences.Editor = (controller.context as Context)
                        .getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE).edit()
                    editor.putString("existing_instance_identifier", instanceId)
                    editor.apply()
                    (controller.currentSettings as AtomicReference<Any?>).set(settings)
                    ((controller.settingsTask as AtomicReference<*>).get() as TaskCompletionSource<Any?>)
                        .trySetResult(settings)
                }
                return Tasks.forResult(null)
            }
        }
    }

    @Throws(GeneralSecurityException::class)
    fun registerPrimitive(
        constructor: ConstructorEntry
    ) {
        val key = ConstructorKey(constructor.keyClass, constructor.primitiveClass)
        if (!(first as HashMap<*, *>).containsKey(key)) {
            (first as HashMap<Any?, Any?>)[key] = constructor
        } else {
            val existingCtorObject =
                (first as HashMap<*, *>)[key] as ConstructorEntry
            if (existingCtorObject != constructor || constructor != existingCtorObject) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal PrimitiveConstructor object for already existing object of type: $key")
            }
        }
    }

    @Throws(GeneralSecurityException::class)
    fun registerWrapper(wrapper: WrapperEntry<*, *>?) {
        if (wrapper == null) {
            throw NullPointerException("wrapper must be non-null")
        }
        val clazz = wrapper.inputClass()
        if (!(second as HashMap<*, *>).containsKey(clazz)) {
            (second as HashMap<Any?, Any?>)[clazz] = wrapper
        } else {
            val existingWrapper =
                (second as HashMap<*, *>)[clazz] as WrapperEntry<*, *>
            if (existingWrapper != wrapper || wrapper != existingWrapper) {
                throw GeneralSecurityException(
                    ("Attempt to register non-equal PrimitiveWrapper object or input class object for already existing object of type$clazz"))
            }
        }
    }

    fun setMapOptionEnabled(enabled: Boolean) {
        try {
            val delegate: zza = first as MapDelegateProxy
            val parcel: Parcel = delegate.zza()
            parcel.writeInt(if (enabled) 1 else 0)
            delegate.zzc(18, parcel)
        } catch (e: RemoteException) {
            throw RemoteCallException(e)
        }
    }

    override suspend fun invoke(collector: ValueCollector) {
        when (kind) {
            11 -> {
                val cause = StreamErrors.catchUpstream(first as ValueStream, collector) as Throwable?
                // Hand an upstream failure to the error action.
                if (cause != null) {
                    (second as suspend (ValueCollector, Throwable) -> Unit).invoke(collector, cause)
                }
            }
            else -> {
                (first as ValueStream).invoke(ForwardingCollector(collector, second as TransformAction, 0))
            }
        }
    }

    fun storeTriggerUri() {
        val host = (second as TriggerRegistrar).host as MeasurementHost
        val store = host.store
        MeasurementHost.checkStore(store)
        val uris = store.triggerUris()
        val uri = first as TriggerUri
        uris.put(uri.source, uri.timestamp)
        val sources = IntArray(uris.size())
        val timestamps = LongArray(uris.size())
        for (i in 0 until uris.size()) {
            sources[i] = uris.keyAt(i)
            timestamps[i] = uris.valueAt(i) as Long
        }
        val bundle = Bundle()
        bundle.putIntArray("uriSources", sources)
        bundle.putLongArray("uriTimestamps", timestamps)
        store.triggerUriBundle.save(bundle)
    }

    constructor(kind: Int, second: Any?, first: Any?, swapped: Boolean) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    constructor(delegate: MapDelegateProxy) {
        kind = 1
        Preconditions.checkNotNull(delegate)
        first = delegate
    }

    constructor(options: SentryOptions, logger: ILogger?) {
        kind = 16
        Checks.requireNonNull(options, "SentryOptions is required.")
        first = options
        second = logger
    }

    constructor(value: Any?) {
        kind = 21
        first = value
        second = Thread.currentThread()
    }

    constructor(stackTraceFactory: SentryStackTraceFactory, options: SentryOptions) {
        kind = 17
        first = stackTraceFactory
        Checks.requireNonNull(options, "The SentryOptions is required")
        second = options
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            15 -> {
                first = MutableLiveData<OperationState>()
                second = ResultFuture()
                onConfigurationChanged(WorkOperation.IN_PROGRESS)
            }
            18 -> {
                first = HashMap<Any?, Any?>()
                second = HashMap<Any?, Any?>()
            }
            else -> {
                first = CopyOnWriteArraySet<Any?>()
                second = CopyOnWriteArraySet<Any?>()
            }
        }
    }

    constructor(table: PrimitiveTable) {
        kind = 18
        first = HashMap(table.constructors)
        second = HashMap(table.wrappers)
    }

    constructor(loader: CacheLoader) {
        kind = 3
        second = Collections.synchronizedMap(HashMap<Any?, Any?>())
        first = loader
    }

    constructor(bridge: MessageBridge) {
        kind = 7
        val handler = SharedHandler(this, 18)
        first = PlatformChannel(bridge, "flutter/localization", Codecs.STANDARD)
        (first as PlatformChannel).setCallHandler(handler)
    }

    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            14 -> {
                Preconditions.checkNotNull(context)
                val resources = context.resources
                first = resources
                second = resources.getResourcePackageName(R.string.app_name)
            }
            else -> {
                second = null
                first = context
            }
        }
    }
}
