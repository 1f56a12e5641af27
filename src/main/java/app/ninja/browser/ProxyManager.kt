package app.ninja.browser

import android.content.Context
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.TimeUnit

/**
 * Управляет жизненным циклом `libsingbox.so` — записывает конфиг, стартует
 * процесс, ждёт SOCKS5 порта, убивает при остановке.
 */
class ProxyManager(private val context: Context) {

    enum class State { STOPPED, STARTING, RUNNING, ERROR }

    @Volatile
    var state: State = State.STOPPED
        private set

    /** Последняя ошибка запуска. */
    @Volatile
    var lastError: String? = null
        private set

    val socksPort: Int = SOCKS_PORT

    private val workDir: File get() = File(context.filesDir, "singbox")
    private val configFile: File get() = File(workDir, "config.json")
    private val logFile: File get() = File(workDir, "sing-box.log")

    private var process: Process? = null

    @Synchronized
    fun start(node: Node): Boolean {
        // Any earlier process is killed before a new one starts, and the config is kept because it
        // is about to be overwritten.
        stopInternal(deleteConfig = false)

        state = State.STARTING
        lastError = null

        try {
            workDir.mkdirs()

            val binary = File(context.applicationInfo.nativeLibraryDir, "libsingbox.so")
            if (!binary.exists()) {
                state = State.ERROR
                lastError = "binary not found in nativeLibraryDir"
                return false
            }

            configFile.writeText(SingBoxConfig.build(node, socksPort, logFile.absolutePath))
            // The old log is removed so tailLog shows only output from this run.
            logFile.delete()

            process = ProcessBuilder(binary.absolutePath, "run", "-c", configFile.absolutePath)
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(logFile))
                .start()

            if (waitForPort(socksPort, READY_TIMEOUT_MS)) {
                state = State.RUNNING
                return true
            }

            val alive = process?.isAlive == true
            state = State.ERROR
            // If the process is still alive, the port never opened within the timeout. If it has
            // died, sing-box exited, and the last 500 log characters explain why.
            lastError = if (alive) "socks port not ready (timeout)" else "sing-box exited: ${tailLog(500)}"
            stopInternal(deleteConfig = true)
            // stopInternal leaves ERROR untouched, so this failure state and the reason set above
            // survive cleanup.
            state = State.ERROR
            return false
        } catch (e: Exception) {
            state = State.ERROR
            lastError = e.message ?: e.javaClass.simpleName
            stopInternal(deleteConfig = true)
            state = State.ERROR
            return false
        }
    }

    @Synchronized
    fun stop() {
        stopInternal(deleteConfig = true)
        state = State.STOPPED
        lastError = null
    }

    private fun stopInternal(deleteConfig: Boolean) {
        process?.let { p ->
            try {
                p.destroy()
                if (!p.waitFor(2, TimeUnit.SECONDS)) {
                    p.destroyForcibly()
                }
            } catch (_: Exception) {
            }
        }
        process = null
        if (deleteConfig && configFile.exists()) {
            try { configFile.delete() } catch (_: Exception) {}
        }
        // ERROR is kept so that a failed start stays visible. Otherwise cleanup reports STOPPED.
        if (state != State.ERROR) state = State.STOPPED
    }

    private fun waitForPort(port: Int, timeoutMs: Long): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            // Polling stops early once sing-box has exited, instead of waiting out the full
            // timeout.
            if (process?.isAlive == false) return false
            try {
                // Each attempt allows 250 ms to connect. A refused or timed-out connection is
                // retried after a 100 ms sleep.
                Socket().use { s ->
                    s.connect(InetSocketAddress("127.0.0.1", port), 250)
                    return true
                }
            } catch (_: Exception) {
                Thread.sleep(100)
            }
        }
        return false
    }

    /** Хвост лога sing-box. */
    fun tailLog(maxChars: Int): String = try {
        // Reads the whole log and keeps its last maxChars characters. A missing file or any read
        // error yields an empty string.
        if (logFile.exists()) logFile.readText().takeLast(maxChars) else ""
    } catch (_: Exception) {
        ""
    }

    companion object {
        const val SOCKS_PORT = 10808

        /** Сколько ждать готовности SOCKS-порта. */
        const val READY_TIMEOUT_MS = 5000L
    }
}
