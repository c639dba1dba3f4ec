// Stand-in for a MongoDB server: the served mongo-java-server with its in-memory backend, on localhost.
package standin;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public final class MongoStandIn {
    /** Listens on localhost at the port given (27017 by default) until the process is ended. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
        new MongoServer(new MemoryBackend()).bind("localhost", port);
        System.out.println("MongoDB stand-in listening on localhost:" + port);
    }
}
