package dalvilin.scoresandodds.testing;

import dalvilin.stubserver.StubServer;
import java.io.IOException;
import java.nio.file.Paths;
import org.junit.rules.ExternalResource;

/** Starts the stand-in API server with the default data, on the port that the app's settings name. */
public class ApiServer extends ExternalResource {
    public StubServer server;

    /** Starts a fresh server; a test that stopped the server starts it again with this. */
    public void start() throws IOException {
        server = StubServer.start(8765, Paths.get("stubs/server/data/default.json"));
    }

    @Override
    protected void before() throws Throwable {
        start();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
