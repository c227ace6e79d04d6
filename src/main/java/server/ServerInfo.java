package server;

/**
 * The VoIP server that scheduling answered with (StarSocket.startVoipSchedule2), kept by the core
 * and sent back to the socket as its schedule config.
 */
public class ServerInfo {
    public String ip;
    public int port;
    public String protocol;
    public String srcAddress;
    public int srcPort;
    public long time;
}
