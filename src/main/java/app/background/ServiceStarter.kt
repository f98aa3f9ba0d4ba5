package app.background

import com.ralvirex.premiumapp3.services.ServiceController

object ServiceStarter: Runnable {
    override fun run() {
        // Set before updateUiState so the update sees the bootstrapping flag.
        ServiceController.isBootstrapping = true
        ServiceController.updateUiState()
    }
}
