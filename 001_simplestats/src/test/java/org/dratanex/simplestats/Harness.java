// Test helper of the parts' tests: the in-process MongoDB stand-in, and a stand-in server in a folder of the
// test's own that loads the module's plug-in from target/classes.
package org.dratanex.simplestats;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import org.bson.Document;
import standin.StandInServer;

public final class Harness {
    public static final String URI = "mongodb://localhost:" + new MongoServer(new MemoryBackend()).bind().getPort();
    private static final MongoClient CLIENT = MongoClients.create(URI);
    private static int databases;

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final String database = "test" + ++databases;
    private final StandInServer server;
    /** What the server printed while it loaded and enabled the plug-in. */
    public final String started;

    /** With fill, plugins/SimpleStats/config.yml is the plug-in's own with uri, database and collection filled in. */
    public Harness(File root, boolean fill) throws Exception {
        if (fill) {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                String config = new String(in.readAllBytes(), UTF_8)
                        .replaceAll("(?m)^uri:.*", "uri: '" + URI + "'")
                        .replaceAll("(?m)^database:.*", "database: " + database)
                        .replaceAll("(?m)^collection:.*", "collection: players");
                File file = new File(root, "plugins/SimpleStats/config.yml");
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), config.getBytes(UTF_8));
            }
        }
        server = new StandInServer(root, new PrintStream(output, true, "UTF-8"));
        server.load(new File("target/classes"));
        started = output.toString("UTF-8");
    }

    /** Acts out the console lines and returns what the server printed for them. */
    public String run(String... lines) throws Exception {
        output.reset();
        for (String line : lines) {
            server.line(line);
        }
        return output.toString("UTF-8");
    }

    /** The player's stored record, or null. */
    public Document record(String name) {
        return CLIENT.getDatabase(database).getCollection("players")
                .find(new Document("uuid", StandInServer.uuid(name).toString())).first();
    }
}
