package org.telegram.sgnet;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class SGNetworkMessage {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_SGNetworkRequest_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_SGNetworkRequest_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_SGNetworkResponse_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_SGNetworkResponse_fieldAccessorTable;

    static {
        String[] descriptorData = {"\n\u001bsgrpc.network.message.proto\"\u00a3\u0001\n\u0010SGNetworkRequest\u0012\u0012\n\nmessageSeq\u0018\u0002 \u0001(\u0003\u0012\u0010\n\bdeviceId\u0018\u0003 \u0001(\u0003\u0012\u0011\n\tsessionId\u0018\u0004 \u0001(\u0003\u0012\u000b\n\u0003uid\u0018\u0005 \u0001(\u0003\u0012\u0017\n\u000fprotocolVersion\u0018\u0006 \u0001(\u0005\u0012\u000e\n\u0006destId\u0018\u0007 \u0001(\u0003\u0012\f\n\u0004body\u0018\b \u0001(\f\u0012\u0012\n\ndeviceCode\u0018\t \u0001(\t\"m\n\u0011SGNetworkResponse\u0012\u0012\n\nmessageSeq\u0018\u0002 \u0001(\u0003\u0012\u0010\n\bdeviceId\u0018\u0003 \u0001(\u0003\u0012\u000b\n\u0003uid\u0018\u0005 \u0001(\u0003\u0012\u0017\n\u000fprotocolVersion\u0018\u0006 \u0001(\u0005\u0012\f\n\u0004body\u0018\b \u0001(\fB&\n\u0012org.telegram.sgnetB\u0010SGNetworkMessageb\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor fileDescriptor) {
                SGNetworkMessage.descriptor = fileDescriptor;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        Descriptors.Descriptor requestDescriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_SGNetworkRequest_descriptor = requestDescriptor;
        internal_static_SGNetworkRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(requestDescriptor, new String[]{"MessageSeq", "DeviceId", "SessionId", "Uid", "ProtocolVersion", "DestId", "Body", "DeviceCode"});
        Descriptors.Descriptor responseDescriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_SGNetworkResponse_descriptor = responseDescriptor;
        internal_static_SGNetworkResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(responseDescriptor, new String[]{"MessageSeq", "DeviceId", "Uid", "ProtocolVersion", "Body"});
    }

    private SGNetworkMessage() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public interface SGNetworkRequestOrBuilder extends MessageOrBuilder {
        ByteString getBody();

        long getDestId();

        String getDeviceCode();

        ByteString getDeviceCodeBytes();

        long getDeviceId();

        long getMessageSeq();

        int getProtocolVersion();

        long getSessionId();

        long getUid();
    }

    public interface SGNetworkResponseOrBuilder extends MessageOrBuilder {
        ByteString getBody();

        long getDeviceId();

        long getMessageSeq();

        int getProtocolVersion();

        long getUid();
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    public static final class SGNetworkRequest extends GeneratedMessageV3 implements SGNetworkRequestOrBuilder {
        public static final int BODY_FIELD_NUMBER = 8;
        public static final int DESTID_FIELD_NUMBER = 7;
        public static final int DEVICECODE_FIELD_NUMBER = 9;
        public static final int DEVICEID_FIELD_NUMBER = 3;
        public static final int MESSAGESEQ_FIELD_NUMBER = 2;
        public static final int PROTOCOLVERSION_FIELD_NUMBER = 6;
        public static final int SESSIONID_FIELD_NUMBER = 4;
        public static final int UID_FIELD_NUMBER = 5;
        private static final long serialVersionUID = 0;
        private ByteString body_;
        private long deviceId_;
        private volatile Object deviceCode_;
        private long destId_;
        private long messageSeq_;
        private int protocolVersion_;
        private long sessionId_;
        private long uid_;
        private byte memoizedIsInitialized = -1;
        private static final SGNetworkRequest DEFAULT_INSTANCE = new SGNetworkRequest();
        private static final Parser<SGNetworkRequest> PARSER = new AbstractParser<SGNetworkRequest>() {
            @Override
            public SGNetworkRequest parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new SGNetworkRequest(codedInputStream, extensionRegistryLite);
            }
        };

        private SGNetworkRequest(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private SGNetworkRequest() {
            this.messageSeq_ = 0;
            this.deviceId_ = 0;
            this.sessionId_ = 0;
            this.uid_ = 0;
            this.protocolVersion_ = 0;
            this.destId_ = 0;
            this.body_ = ByteString.EMPTY;
            this.deviceCode_ = "";
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        private SGNetworkRequest(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            if (readTag == 16) {
                                this.messageSeq_ = codedInputStream.readInt64();
                                continue;
                            }
                            if (readTag == 24) {
                                this.deviceId_ = codedInputStream.readInt64();
                                continue;
                            }
                            if (readTag == 32) {
                                this.sessionId_ = codedInputStream.readInt64();
                                continue;
                            }
                            if (readTag == 40) {
                                this.uid_ = codedInputStream.readInt64();
                                continue;
                            }
                            if (readTag == 48) {
                                this.protocolVersion_ = codedInputStream.readInt32();
                                continue;
                            }
                            if (readTag == 56) {
                                this.destId_ = codedInputStream.readInt64();
                                continue;
                            }
                            if (readTag == 66) {
                                this.body_ = codedInputStream.readBytes();
                                continue;
                            }
                            if (readTag == 74) {
                                this.deviceCode_ = codedInputStream.readStringRequireUtf8();
                                continue;
                            }
                            if (codedInputStream.skipField(readTag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e2) {
                        throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
                    }
                } catch (Throwable throwable) {
                    makeExtensionsImmutable();
                    throw throwable;
                }
            }
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return SGNetworkMessage.internal_static_SGNetworkRequest_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SGNetworkMessage.internal_static_SGNetworkRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(SGNetworkRequest.class, Builder.class);
        }

        @Override
        public long getMessageSeq() {
            return this.messageSeq_;
        }

        @Override
        public long getDeviceId() {
            return this.deviceId_;
        }

        @Override
        public long getSessionId() {
            return this.sessionId_;
        }

        @Override
        public long getUid() {
            return this.uid_;
        }

        @Override
        public int getProtocolVersion() {
            return this.protocolVersion_;
        }

        @Override
        public long getDestId() {
            return this.destId_;
        }

        @Override
        public ByteString getBody() {
            return this.body_;
        }

        @Override
        public String getDeviceCode() {
            Object obj = this.deviceCode_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.deviceCode_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getDeviceCodeBytes() {
            Object obj = this.deviceCode_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.deviceCode_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public final boolean isInitialized() {
            byte initialized = this.memoizedIsInitialized;
            if (initialized == 1) {
                return true;
            }
            if (initialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            long messageSeq = this.messageSeq_;
            if (messageSeq != 0) {
                codedOutputStream.writeInt64(2, messageSeq);
            }
            long deviceId = this.deviceId_;
            if (deviceId != 0) {
                codedOutputStream.writeInt64(3, deviceId);
            }
            long sessionId = this.sessionId_;
            if (sessionId != 0) {
                codedOutputStream.writeInt64(4, sessionId);
            }
            long uid = this.uid_;
            if (uid != 0) {
                codedOutputStream.writeInt64(5, uid);
            }
            int protocolVersion = this.protocolVersion_;
            if (protocolVersion != 0) {
                codedOutputStream.writeInt32(6, protocolVersion);
            }
            long destId = this.destId_;
            if (destId != 0) {
                codedOutputStream.writeInt64(7, destId);
            }
            if (!this.body_.isEmpty()) {
                codedOutputStream.writeBytes(8, this.body_);
            }
            if (!getDeviceCodeBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 9, this.deviceCode_);
            }
        }

        @Override
        public int getSerializedSize() {
            int memoized = this.memoizedSize;
            if (memoized != -1) {
                return memoized;
            }
            long messageSeq = this.messageSeq_;
            int size = messageSeq != 0 ? 0 + CodedOutputStream.computeInt64Size(2, messageSeq) : 0;
            long deviceId = this.deviceId_;
            if (deviceId != 0) {
                size += CodedOutputStream.computeInt64Size(3, deviceId);
            }
            long sessionId = this.sessionId_;
            if (sessionId != 0) {
                size += CodedOutputStream.computeInt64Size(4, sessionId);
            }
            long uid = this.uid_;
            if (uid != 0) {
                size += CodedOutputStream.computeInt64Size(5, uid);
            }
            int protocolVersion = this.protocolVersion_;
            if (protocolVersion != 0) {
                size += CodedOutputStream.computeInt32Size(6, protocolVersion);
            }
            long destId = this.destId_;
            if (destId != 0) {
                size += CodedOutputStream.computeInt64Size(7, destId);
            }
            if (!this.body_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(8, this.body_);
            }
            if (!getDeviceCodeBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(9, this.deviceCode_);
            }
            this.memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SGNetworkRequest)) {
                return super.equals(obj);
            }
            SGNetworkRequest request = (SGNetworkRequest) obj;
            if (getMessageSeq() == request.getMessageSeq() && getDeviceId() == request.getDeviceId() && getSessionId() == request.getSessionId() && getUid() == request.getUid() && getProtocolVersion() == request.getProtocolVersion() && getDestId() == request.getDestId() && getBody().equals(request.getBody()) && getDeviceCode().equals(request.getDeviceCode())) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int memoized = this.memoizedHashCode;
            if (memoized != 0) {
                return memoized;
            }
            int hashCode = ((((((((((((((((((((((((((((((((((779 + getDescriptor().hashCode()) * 37) + 2) * 53) + Internal.hashLong(getMessageSeq())) * 37) + 3) * 53) + Internal.hashLong(getDeviceId())) * 37) + 4) * 53) + Internal.hashLong(getSessionId())) * 37) + 5) * 53) + Internal.hashLong(getUid())) * 37) + 6) * 53) + getProtocolVersion()) * 37) + 7) * 53) + Internal.hashLong(getDestId())) * 37) + 8) * 53) + getBody().hashCode()) * 37) + 9) * 53) + getDeviceCode().hashCode()) * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        public static SGNetworkRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static SGNetworkRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static SGNetworkRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static SGNetworkRequest parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static SGNetworkRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes);
        }

        public static SGNetworkRequest parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes, extensionRegistryLite);
        }

        public static SGNetworkRequest parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
        }

        public static SGNetworkRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static SGNetworkRequest parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
        }

        public static SGNetworkRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static SGNetworkRequest parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
        }

        public static SGNetworkRequest parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SGNetworkRequest request) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(request);
        }

        @Override
        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        public static SGNetworkRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SGNetworkRequest> parser() {
            return PARSER;
        }

        @Override
        public Parser<SGNetworkRequest> getParserForType() {
            return PARSER;
        }

        @Override
        public SGNetworkRequest getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements SGNetworkRequestOrBuilder {
            private long destId_;
            private long deviceId_;
            private long messageSeq_;
            private int protocolVersion_;
            private long sessionId_;
            private long uid_;
            private ByteString body_ = ByteString.EMPTY;
            private Object deviceCode_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return SGNetworkMessage.internal_static_SGNetworkRequest_descriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SGNetworkMessage.internal_static_SGNetworkRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(SGNetworkRequest.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent builderParent) {
                super(builderParent);
                maybeForceBuilderInitialization();
            }

            // No nested message fields, so there are no field builders to create
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public Builder clear() {
                super.clear();
                this.messageSeq_ = 0;
                this.deviceId_ = 0;
                this.sessionId_ = 0;
                this.uid_ = 0;
                this.protocolVersion_ = 0;
                this.destId_ = 0;
                this.body_ = ByteString.EMPTY;
                this.deviceCode_ = "";
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return SGNetworkMessage.internal_static_SGNetworkRequest_descriptor;
            }

            @Override
            public SGNetworkRequest getDefaultInstanceForType() {
                return SGNetworkRequest.getDefaultInstance();
            }

            @Override
            public SGNetworkRequest build() {
                SGNetworkRequest buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
            }

            @Override
            public SGNetworkRequest buildPartial() {
                SGNetworkRequest request = new SGNetworkRequest(this);
                request.messageSeq_ = this.messageSeq_;
                request.deviceId_ = this.deviceId_;
                request.sessionId_ = this.sessionId_;
                request.uid_ = this.uid_;
                request.protocolVersion_ = this.protocolVersion_;
                request.destId_ = this.destId_;
                request.body_ = this.body_;
                request.deviceCode_ = this.deviceCode_;
                onBuilt();
                return request;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return super.setField(fieldDescriptor, obj);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return super.clearField(fieldDescriptor);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return super.clearOneof(oneofDescriptor);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object obj) {
                return super.setRepeatedField(fieldDescriptor, index, obj);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return super.addRepeatedField(fieldDescriptor, obj);
            }

            @Override
            public Builder mergeFrom(Message message) {
                if (message instanceof SGNetworkRequest) {
                    return mergeFrom((SGNetworkRequest) message);
                }
                super.mergeFrom(message);
                return this;
            }

            public Builder mergeFrom(SGNetworkRequest request) {
                if (request == SGNetworkRequest.getDefaultInstance()) {
                    return this;
                }
                if (request.getMessageSeq() != 0) {
                    setMessageSeq(request.getMessageSeq());
                }
                if (request.getDeviceId() != 0) {
                    setDeviceId(request.getDeviceId());
                }
                if (request.getSessionId() != 0) {
                    setSessionId(request.getSessionId());
                }
                if (request.getUid() != 0) {
                    setUid(request.getUid());
                }
                if (request.getProtocolVersion() != 0) {
                    setProtocolVersion(request.getProtocolVersion());
                }
                if (request.getDestId() != 0) {
                    setDestId(request.getDestId());
                }
                if (request.getBody() != ByteString.EMPTY) {
                    setBody(request.getBody());
                }
                if (!request.getDeviceCode().isEmpty()) {
                    this.deviceCode_ = request.deviceCode_;
                    onChanged();
                }
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                SGNetworkRequest unfinished = null;
                SGNetworkRequest parsed;
                try {
                    try {
                        parsed = SGNetworkRequest.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                    } catch (InvalidProtocolBufferException e) {
                        unfinished = (SGNetworkRequest) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                } catch (Throwable throwable) {
                    if (unfinished != null) {
                        mergeFrom(unfinished);
                    }
                    throw throwable;
                }
                if (parsed != null) {
                    mergeFrom(parsed);
                }
                return this;
            }

            @Override
            public long getMessageSeq() {
                return this.messageSeq_;
            }

            public Builder setMessageSeq(long messageSeq) {
                this.messageSeq_ = messageSeq;
                onChanged();
                return this;
            }

            public Builder clearMessageSeq() {
                this.messageSeq_ = 0;
                onChanged();
                return this;
            }

            @Override
            public long getDeviceId() {
                return this.deviceId_;
            }

            public Builder setDeviceId(long deviceId) {
                this.deviceId_ = deviceId;
                onChanged();
                return this;
            }

            public Builder clearDeviceId() {
                this.deviceId_ = 0;
                onChanged();
                return this;
            }

            @Override
            public long getSessionId() {
                return this.sessionId_;
            }

            public Builder setSessionId(long sessionId) {
                this.sessionId_ = sessionId;
                onChanged();
                return this;
            }

            public Builder clearSessionId() {
                this.sessionId_ = 0;
                onChanged();
                return this;
            }

            @Override
            public long getUid() {
                return this.uid_;
            }

            public Builder setUid(long uid) {
                this.uid_ = uid;
                onChanged();
                return this;
            }

            public Builder clearUid() {
                this.uid_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getProtocolVersion() {
                return this.protocolVersion_;
            }

            public Builder setProtocolVersion(int protocolVersion) {
                this.protocolVersion_ = protocolVersion;
                onChanged();
                return this;
            }

            public Builder clearProtocolVersion() {
                this.protocolVersion_ = 0;
                onChanged();
                return this;
            }

            @Override
            public long getDestId() {
                return this.destId_;
            }

            public Builder setDestId(long destId) {
                this.destId_ = destId;
                onChanged();
                return this;
            }

            public Builder clearDestId() {
                this.destId_ = 0;
                onChanged();
                return this;
            }

            @Override
            public ByteString getBody() {
                return this.body_;
            }

            public Builder setBody(ByteString byteString) {
                if (byteString != null) {
                    this.body_ = byteString;
                    onChanged();
                    return this;
                }
                throw null;
            }

            public Builder clearBody() {
                this.body_ = SGNetworkRequest.getDefaultInstance().getBody();
                onChanged();
                return this;
            }

            @Override
            public String getDeviceCode() {
                Object obj = this.deviceCode_;
                if (!(obj instanceof String)) {
                    String stringUtf8 = ((ByteString) obj).toStringUtf8();
                    this.deviceCode_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) obj;
            }

            @Override
            public ByteString getDeviceCodeBytes() {
                Object obj = this.deviceCode_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.deviceCode_ = copyFromUtf8;
                return copyFromUtf8;
            }

            public Builder setDeviceCode(String str) {
                if (str != null) {
                    this.deviceCode_ = str;
                    onChanged();
                    return this;
                }
                throw null;
            }

            public Builder clearDeviceCode() {
                this.deviceCode_ = SGNetworkRequest.getDefaultInstance().getDeviceCode();
                onChanged();
                return this;
            }

            public Builder setDeviceCodeBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.deviceCode_ = byteString;
                    onChanged();
                    return this;
                }
                throw null;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return this;
            }
        }
    }

    public static final class SGNetworkResponse extends GeneratedMessageV3 implements SGNetworkResponseOrBuilder {
        public static final int BODY_FIELD_NUMBER = 8;
        public static final int DEVICEID_FIELD_NUMBER = 3;
        public static final int MESSAGESEQ_FIELD_NUMBER = 2;
        public static final int PROTOCOLVERSION_FIELD_NUMBER = 6;
        public static final int UID_FIELD_NUMBER = 5;
        private static final long serialVersionUID = 0;
        private ByteString body_;
        private long deviceId_;
        private long messageSeq_;
        private int protocolVersion_;
        private long uid_;
        private byte memoizedIsInitialized = -1;
        private static final SGNetworkResponse DEFAULT_INSTANCE = new SGNetworkResponse();
        private static final Parser<SGNetworkResponse> PARSER = new AbstractParser<SGNetworkResponse>() {
            @Override
            public SGNetworkResponse parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new SGNetworkResponse(codedInputStream, extensionRegistryLite);
            }
        };

        private SGNetworkResponse(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private SGNetworkResponse() {
            this.messageSeq_ = 0;
            this.deviceId_ = 0;
            this.uid_ = 0;
            this.protocolVersion_ = 0;
            this.body_ = ByteString.EMPTY;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        private SGNetworkResponse(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            if (readTag == 16) {
                                this.messageSeq_ = codedInputStream.readInt64();
                                continue;
                            }
                            if (readTag == 24) {
                                this.deviceId_ = codedInputStream.readInt64();
                                continue;
                            }
                            if (readTag == 40) {
                                this.uid_ = codedInputStream.readInt64();
                                continue;
                            }
                            if (readTag == 48) {
                                this.protocolVersion_ = codedInputStream.readInt32();
                                continue;
                            }
                            if (readTag == 66) {
                                this.body_ = codedInputStream.readBytes();
                                continue;
                            }
                            if (codedInputStream.skipField(readTag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e2) {
                        throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
                    }
                } catch (Throwable throwable) {
                    makeExtensionsImmutable();
                    throw throwable;
                }
            }
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return SGNetworkMessage.internal_static_SGNetworkResponse_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SGNetworkMessage.internal_static_SGNetworkResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(SGNetworkResponse.class, Builder.class);
        }

        @Override
        public long getMessageSeq() {
            return this.messageSeq_;
        }

        @Override
        public long getDeviceId() {
            return this.deviceId_;
        }

        @Override
        public long getUid() {
            return this.uid_;
        }

        @Override
        public int getProtocolVersion() {
            return this.protocolVersion_;
        }

        @Override
        public ByteString getBody() {
            return this.body_;
        }

        @Override
        public final boolean isInitialized() {
            byte initialized = this.memoizedIsInitialized;
            if (initialized == 1) {
                return true;
            }
            if (initialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            long messageSeq = this.messageSeq_;
            if (messageSeq != 0) {
                codedOutputStream.writeInt64(2, messageSeq);
            }
            long deviceId = this.deviceId_;
            if (deviceId != 0) {
                codedOutputStream.writeInt64(3, deviceId);
            }
            long uid = this.uid_;
            if (uid != 0) {
                codedOutputStream.writeInt64(5, uid);
            }
            int protocolVersion = this.protocolVersion_;
            if (protocolVersion != 0) {
                codedOutputStream.writeInt32(6, protocolVersion);
            }
            if (!this.body_.isEmpty()) {
                codedOutputStream.writeBytes(8, this.body_);
            }
        }

        @Override
        public int getSerializedSize() {
            int memoized = this.memoizedSize;
            if (memoized != -1) {
                return memoized;
            }
            long messageSeq = this.messageSeq_;
            int size = messageSeq != 0 ? 0 + CodedOutputStream.computeInt64Size(2, messageSeq) : 0;
            long deviceId = this.deviceId_;
            if (deviceId != 0) {
                size += CodedOutputStream.computeInt64Size(3, deviceId);
            }
            long uid = this.uid_;
            if (uid != 0) {
                size += CodedOutputStream.computeInt64Size(5, uid);
            }
            int protocolVersion = this.protocolVersion_;
            if (protocolVersion != 0) {
                size += CodedOutputStream.computeInt32Size(6, protocolVersion);
            }
            if (!this.body_.isEmpty()) {
                size += CodedOutputStream.computeBytesSize(8, this.body_);
            }
            this.memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SGNetworkResponse)) {
                return super.equals(obj);
            }
            SGNetworkResponse response = (SGNetworkResponse) obj;
            if (getMessageSeq() == response.getMessageSeq() && getDeviceId() == response.getDeviceId() && getUid() == response.getUid() && getProtocolVersion() == response.getProtocolVersion() && getBody().equals(response.getBody())) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int memoized = this.memoizedHashCode;
            if (memoized != 0) {
                return memoized;
            }
            int hashCode = ((((((((((((((((((((((779 + getDescriptor().hashCode()) * 37) + 2) * 53) + Internal.hashLong(getMessageSeq())) * 37) + 3) * 53) + Internal.hashLong(getDeviceId())) * 37) + 5) * 53) + Internal.hashLong(getUid())) * 37) + 6) * 53) + getProtocolVersion()) * 37) + 8) * 53) + getBody().hashCode()) * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        public static SGNetworkResponse parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static SGNetworkResponse parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static SGNetworkResponse parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static SGNetworkResponse parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static SGNetworkResponse parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes);
        }

        public static SGNetworkResponse parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes, extensionRegistryLite);
        }

        public static SGNetworkResponse parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
        }

        public static SGNetworkResponse parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static SGNetworkResponse parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
        }

        public static SGNetworkResponse parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static SGNetworkResponse parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
        }

        public static SGNetworkResponse parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SGNetworkResponse response) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(response);
        }

        @Override
        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        public static SGNetworkResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SGNetworkResponse> parser() {
            return PARSER;
        }

        @Override
        public Parser<SGNetworkResponse> getParserForType() {
            return PARSER;
        }

        @Override
        public SGNetworkResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements SGNetworkResponseOrBuilder {
            private long deviceId_;
            private long messageSeq_;
            private int protocolVersion_;
            private long uid_;
            private ByteString body_ = ByteString.EMPTY;

            public static final Descriptors.Descriptor getDescriptor() {
                return SGNetworkMessage.internal_static_SGNetworkResponse_descriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SGNetworkMessage.internal_static_SGNetworkResponse_fieldAccessorTable.ensureFieldAccessorsInitialized(SGNetworkResponse.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent builderParent) {
                super(builderParent);
                maybeForceBuilderInitialization();
            }

            // No nested message fields, so there are no field builders to create
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public Builder clear() {
                super.clear();
                this.messageSeq_ = 0;
                this.deviceId_ = 0;
                this.uid_ = 0;
                this.protocolVersion_ = 0;
                this.body_ = ByteString.EMPTY;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return SGNetworkMessage.internal_static_SGNetworkResponse_descriptor;
            }

            @Override
            public SGNetworkResponse getDefaultInstanceForType() {
                return SGNetworkResponse.getDefaultInstance();
            }

            @Override
            public SGNetworkResponse build() {
                SGNetworkResponse buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
            }

            @Override
            public SGNetworkResponse buildPartial() {
                SGNetworkResponse response = new SGNetworkResponse(this);
                response.messageSeq_ = this.messageSeq_;
                response.deviceId_ = this.deviceId_;
                response.uid_ = this.uid_;
                response.protocolVersion_ = this.protocolVersion_;
                response.body_ = this.body_;
                onBuilt();
                return response;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return super.setField(fieldDescriptor, obj);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return super.clearField(fieldDescriptor);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return super.clearOneof(oneofDescriptor);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object obj) {
                return super.setRepeatedField(fieldDescriptor, index, obj);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return super.addRepeatedField(fieldDescriptor, obj);
            }

            @Override
            public Builder mergeFrom(Message message) {
                if (message instanceof SGNetworkResponse) {
                    return mergeFrom((SGNetworkResponse) message);
                }
                super.mergeFrom(message);
                return this;
            }

            public Builder mergeFrom(SGNetworkResponse response) {
                if (response == SGNetworkResponse.getDefaultInstance()) {
                    return this;
                }
                if (response.getMessageSeq() != 0) {
                    setMessageSeq(response.getMessageSeq());
                }
                if (response.getDeviceId() != 0) {
                    setDeviceId(response.getDeviceId());
                }
                if (response.getUid() != 0) {
                    setUid(response.getUid());
                }
                if (response.getProtocolVersion() != 0) {
                    setProtocolVersion(response.getProtocolVersion());
                }
                if (response.getBody() != ByteString.EMPTY) {
                    setBody(response.getBody());
                }
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                SGNetworkResponse unfinished = null;
                SGNetworkResponse parsed;
                try {
                    try {
                        parsed = SGNetworkResponse.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                    } catch (InvalidProtocolBufferException e) {
                        unfinished = (SGNetworkResponse) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                } catch (Throwable throwable) {
                    if (unfinished != null) {
                        mergeFrom(unfinished);
                    }
                    throw throwable;
                }
                if (parsed != null) {
                    mergeFrom(parsed);
                }
                return this;
            }

            @Override
            public long getMessageSeq() {
                return this.messageSeq_;
            }

            public Builder setMessageSeq(long messageSeq) {
                this.messageSeq_ = messageSeq;
                onChanged();
                return this;
            }

            public Builder clearMessageSeq() {
                this.messageSeq_ = 0;
                onChanged();
                return this;
            }

            @Override
            public long getDeviceId() {
                return this.deviceId_;
            }

            public Builder setDeviceId(long deviceId) {
                this.deviceId_ = deviceId;
                onChanged();
                return this;
            }

            public Builder clearDeviceId() {
                this.deviceId_ = 0;
                onChanged();
                return this;
            }

            @Override
            public long getUid() {
                return this.uid_;
            }

            public Builder setUid(long uid) {
                this.uid_ = uid;
                onChanged();
                return this;
            }

            public Builder clearUid() {
                this.uid_ = 0;
                onChanged();
                return this;
            }

            @Override
            public int getProtocolVersion() {
                return this.protocolVersion_;
            }

            public Builder setProtocolVersion(int protocolVersion) {
                this.protocolVersion_ = protocolVersion;
                onChanged();
                return this;
            }

            public Builder clearProtocolVersion() {
                this.protocolVersion_ = 0;
                onChanged();
                return this;
            }

            @Override
            public ByteString getBody() {
                return this.body_;
            }

            public Builder setBody(ByteString byteString) {
                if (byteString != null) {
                    this.body_ = byteString;
                    onChanged();
                    return this;
                }
                throw null;
            }

            public Builder clearBody() {
                this.body_ = SGNetworkResponse.getDefaultInstance().getBody();
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return this;
            }
        }
    }
}
