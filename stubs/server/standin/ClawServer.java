// Stand-in for the claw-machine game server that the app's NettyService connects to
// (app.common.ServerConfig host/port). No real machine is driven: it keeps a FIFO queue of
// connections per machine number, tells each client its place and its turn, acknowledges moves
// and the grab, and decides catch or miss by setNextCatch. It speaks the line protocol of
// app.common.ClawProtocol (its own copy of the texts below).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ClawServer {

    // The client reads no frames: each TCP read is one message, so replies to the same client
    // are spaced out to arrive as separate segments.
    private static final long GAP_MS = 100;
    // Time the claw takes to drop and come back before the result is known.
    private static final long RESULT_DELAY_MS = 1000;

    private final ServerSocket serverSocket;
    private final Set<Client> clients = ConcurrentHashMap.newKeySet();
    // Machine number -> waiting clients; the head is the one playing.
    private final Map<String, Deque<Client>> queues = new HashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private volatile boolean nextCatch;
    private volatile Plays plays;
    private int generation;

    /** What the game's backend does with a play: charge the turn, keep the result. */
    public interface Plays {
        void turn(String machineNo, String deviceNo);

        void result(String machineNo, String deviceNo, boolean caught);
    }
    /** Every line received from any client, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    /** Listens on 127.0.0.1; port 0 picks any free port. */
    public ClawServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "claw-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void setPlays(Plays plays) {
        this.plays = plays;
    }

    /** Outcome of the next grab (any machine); after that grab it is back to a miss. */
    public void setNextCatch(boolean caught) {
        nextCatch = caught;
    }

    /** Players in the machine's queue, the one playing included. */
    public synchronized int queueLength(String machineNo) {
        Deque<Client> queue = queues.get(machineNo);
        return queue == null ? 0 : queue.size();
    }

    /** Connected clients. */
    public int clients() {
        return clients.size();
    }

    /** Starts over: no clients, empty queues, and results of earlier rounds are dropped. */
    public synchronized void reset() {
        generation++;
        dropClients();
        queues.clear();
        nextCatch = false;
    }

    /** Closes every client's connection (the link drops); the server keeps listening. */
    public void dropClients() {
        for (Client client : clients) {
            clients.remove(client);
            client.close();
        }
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Client client : clients) {
            client.close();
        }
        timer.shutdownNow();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Client client = new Client(socket);
                client.generation = generation;
                clients.add(client);
                Thread reader = new Thread(() -> readLoop(client), "claw-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Client client) {
        try {
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(client.socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                handle(client, line.trim());
            }
        } catch (IOException ignored) {
        }
        disconnected(client);
    }

    private synchronized void handle(Client client, String line) {
        received.add(line);
        if (line.equals("HEARTBEAT")) {
            client.send(line);
        } else if (line.startsWith("START ")) {
            String[] words = line.substring("START ".length()).trim().split(" ");
            client.deviceNo = words.length > 1 ? words[1] : "";
            join(client, words[0]);
        } else if (line.equals("STOP")) {
            leave(client);
        } else if (line.equals("UP") || line.equals("DOWN") || line.equals("LEFT") || line.equals("RIGHT")) {
            if (isPlaying(client)) {
                client.send("MOVED " + line);
            }
        } else if (line.equals("GRAB")) {
            grab(client);
        }
        // CMD n and anything else get no answer.
    }

    private void join(Client client, String machineNo) {
        if (client.grabbed) {
            return;
        }
        if (client.machineNo == null) {
            client.machineNo = machineNo;
            queues.computeIfAbsent(machineNo, k -> new ArrayDeque<>()).addLast(client);
        }
        tellPlace(client);
    }

    private void leave(Client client) {
        // Once grabbed, the round ends with the result instead.
        if (client.grabbed) {
            return;
        }
        if (client.machineNo != null) {
            removeFromQueue(client);
        }
        client.send("QUEUE -2");
    }

    private void grab(Client client) {
        if (!isPlaying(client)) {
            return;
        }
        client.grabbed = true;
        boolean caught = nextCatch;
        nextCatch = false;
        client.send("GRAB OK");
        timer.schedule(() -> roundOver(client, caught), RESULT_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private synchronized void roundOver(Client client, boolean caught) {
        if (client.generation != generation) {
            return;
        }
        if (plays != null) {
            plays.result(client.machineNo, client.deviceNo, caught);
        }
        if (caught) {
            client.send("DOLL");
        }
        client.grabbed = false;
        removeFromQueue(client);
    }

    private synchronized void disconnected(Client client) {
        clients.remove(client);
        client.close();
        // A grabbed client leaves the queue when its result is due.
        if (client.machineNo != null && !client.grabbed) {
            removeFromQueue(client);
        }
    }

    private boolean isPlaying(Client client) {
        if (client.machineNo == null || client.grabbed) {
            return false;
        }
        return queues.get(client.machineNo).peekFirst() == client;
    }

    /** Takes the client out of its queue and, if it was playing, moves the next one up. */
    private void removeFromQueue(Client client) {
        Deque<Client> queue = queues.get(client.machineNo);
        client.machineNo = null;
        boolean wasPlaying = queue.peekFirst() == client;
        queue.remove(client);
        if (wasPlaying) {
            for (Client waiting : new ArrayList<>(queue)) {
                tellPlace(waiting);
            }
        }
    }

    private void tellPlace(Client client) {
        List<Client> queue = new ArrayList<>(queues.get(client.machineNo));
        int ahead = queue.indexOf(client);
        if (ahead == 0 && plays != null) {
            plays.turn(client.machineNo, client.deviceNo);
        }
        client.send(ahead == 0 ? "START OK" : "QUEUE " + ahead);
    }

    private static class Client {
        final Socket socket;
        String machineNo;
        String deviceNo = "";
        int generation;
        boolean grabbed;
        private long lastSend;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            socket.setTcpNoDelay(true);
        }

        synchronized void send(String text) {
            try {
                long wait = lastSend + GAP_MS - System.currentTimeMillis();
                if (wait > 0) {
                    Thread.sleep(wait);
                }
                OutputStream out = socket.getOutputStream();
                out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                lastSend = System.currentTimeMillis();
            } catch (IOException | InterruptedException ignored) {
                // A closed client is removed by its reader thread.
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
