package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import io.netty.channel.nio.NioEventLoopGroup;

import java.nio.file.Files;
import java.nio.file.Path;

import org.telegram.sgnet.SGCmd.CmdId;
import org.telegram.sgnet.SGUserRpc;

/** Another user for the contact and group tests: a StandInClient logged in with a nickname. */
public final class ContactPeer {
    private final StandInClient client;
    public final long uid;

    public ContactPeer(Path dir, String phone, String nickName) throws Exception {
        JsonObject settings = JsonParser.parseString(Files.readString(dir.resolve("standin.json"))).getAsJsonObject();
        client = new StandInClient(new NioEventLoopGroup(1), settings);
        client.login(dir, phone);
        uid = client.uid;
        client.send(CmdId.UpdateUserNickNameReqCmdId, SGUserRpc.UpdateUserNickNameReq.newBuilder().setUserNickName(nickName).build());
    }

    public ByteString send(CmdId cmd, Message body) throws Exception {
        return client.send(cmd, body);
    }

    public ByteString push(CmdId cmd) throws Exception {
        return client.push(cmd);
    }

    public static int errorCode(ByteString body) throws Exception {
        return StandInClient.errorCode(body);
    }
}
