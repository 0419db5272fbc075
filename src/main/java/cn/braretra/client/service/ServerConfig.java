package cn.braretra.client.service;

/**
 * Address of an order server: host, port and the name shown for it. Two configs are equal when
 * host and port match, which is how AppSettings tells that the active server changed.
 */
public class ServerConfig
{

    public String host;
    public String port;
    public String name;

    public ServerConfig(String host, String port, String name)
    {
        this.host = host;
        this.port = port;
        this.name = name;
    }

    /**
     * The name is left out, so renaming a server is not a change. The port is compared as text, so
     * "80" and "080" differ.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof ServerConfig))
        {
            return false;
        }
        ServerConfig other = (ServerConfig) obj;
        // loadServerConfig gives a null host when none is stored
        return (host == null ? other.host == null : host.equals(other.host))
                && (port == null ? other.port == null : port.equals(other.port));
    }

    @Override
    public int hashCode()
    {
        // Uses the same fields as equals: 31 * hash(host) + hash(port), with 0 for a null field.
        return 31 * (host == null ? 0 : host.hashCode()) + (port == null ? 0 : port.hashCode());
    }

}
