package dalvilin.scoresandodds.testing;

import dalvilin.stubserver.StubServer;
import java.nio.file.Paths;
import org.junit.rules.ExternalResource;

/** Starts the stand-in API server with the default data, on the port that the app's settings name. */
public class ApiServer extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(8765, Paths.get("stubs/server/data/default.json"));
    }

    @Override
    protected void after() {
        server.stop();
    }
}
