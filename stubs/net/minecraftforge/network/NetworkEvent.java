// Stand-in for Forge's NetworkEvent.
package net.minecraftforge.network;

import java.util.concurrent.Executor;

public class NetworkEvent {
    public static class Context {
        private final Executor mainThread;
        public boolean packetHandled;

        public Context(Executor mainThread) {
            this.mainThread = mainThread;
        }

        /**
         * Returns nothing, where Forge returns a CompletableFuture.
         */
        public void enqueueWork(Runnable work) {
            mainThread.execute(work);
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }
    }
}
