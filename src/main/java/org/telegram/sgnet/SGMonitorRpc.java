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
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class SGMonitorRpc {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_FeedbackReq_descriptor;
    private static final Descriptors.Descriptor internal_static_FeedbackResp_descriptor;
    private static final Descriptors.Descriptor internal_static_SendAppLogWithSignInStatusReq_descriptor;
    private static final Descriptors.Descriptor internal_static_SendAppLogWithSignInStatusResp_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_FeedbackReq_fieldAccessorTable;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_FeedbackResp_fieldAccessorTable;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_SendAppLogWithSignInStatusReq_fieldAccessorTable;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_SendAppLogWithSignInStatusResp_fieldAccessorTable;

    public interface FeedbackReqOrBuilder extends MessageOrBuilder {
        String getContact();

        ByteString getContactBytes();

        String getContent();

        ByteString getContentBytes();

        String getExtra();

        ByteString getExtraBytes();

        String getPic(int i);

        ByteString getPicBytes(int i);

        int getPicCount();

        List<String> getPicList();

        int getType();
    }

    public interface FeedbackRespOrBuilder extends MessageOrBuilder {
        int getErrorCode();

        String getErrorMessage();

        ByteString getErrorMessageBytes();
    }

    public interface SendAppLogWithSignInStatusReqOrBuilder extends MessageOrBuilder {
        String getBuildVersion();

        ByteString getBuildVersionBytes();

        String getCode();

        ByteString getCodeBytes();

        String getExceptionInfo();

        ByteString getExceptionInfoBytes();

        int getLogType();

        String getMessage();

        ByteString getMessageBytes();
    }

    public interface SendAppLogWithSignInStatusRespOrBuilder extends MessageOrBuilder {
        int getErrorCode();

        String getErrorMessage();

        ByteString getErrorMessageBytes();
    }

    private SGMonitorRpc() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static final class FeedbackResp extends GeneratedMessageV3 implements FeedbackRespOrBuilder {
        public static final int ERRORCODE_FIELD_NUMBER = 1;
        public static final int ERRORMESSAGE_FIELD_NUMBER = 2;
        private static final FeedbackResp DEFAULT_INSTANCE = new FeedbackResp();
        private static final Parser<FeedbackResp> PARSER = new AbstractParser<FeedbackResp>() {
            @Override
            public FeedbackResp parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new FeedbackResp(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private int errorCode_;
        private volatile Object errorMessage_;
        private byte memoizedIsInitialized;

        private FeedbackResp(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private FeedbackResp() {
            this.memoizedIsInitialized = -1;
            this.errorCode_ = 0;
            this.errorMessage_ = "";
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        private FeedbackResp(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (tag == 8) {
                            this.errorCode_ = input.readInt32();
                        } else if (tag != 18) {
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                        } else {
                            this.errorMessage_ = input.readStringRequireUtf8();
                        }
                    } else {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return SGMonitorRpc.internal_static_FeedbackResp_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SGMonitorRpc.internal_static_FeedbackResp_fieldAccessorTable.ensureFieldAccessorsInitialized(FeedbackResp.class, Builder.class);
        }

        @Override
        public int getErrorCode() {
            return this.errorCode_;
        }

        @Override
        public String getErrorMessage() {
            Object ref = this.errorMessage_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.errorMessage_ = s;
            return s;
        }

        @Override
        public ByteString getErrorMessageBytes() {
            Object ref = this.errorMessage_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.errorMessage_ = b;
            return b;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            int i = this.errorCode_;
            if (i != 0) {
                output.writeInt32(1, i);
            }
            if (!getErrorMessageBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, this.errorMessage_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            int i = this.errorCode_;
            if (i != 0) {
                size2 = 0 + CodedOutputStream.computeInt32Size(1, i);
            }
            if (!getErrorMessageBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(2, this.errorMessage_);
            }
            this.memoizedSize = size2;
            return size2;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof FeedbackResp)) {
                return super.equals(obj);
            }
            FeedbackResp other = (FeedbackResp) obj;
            if (((((1 != 0) && getErrorCode() == other.getErrorCode()) && getErrorMessage().equals(other.getErrorMessage())) ? 1 : 0) != 0) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = (((((((getDescriptor().hashCode() + 779) * 37) + 1) * 53) + getErrorCode()) * 37) + 2) * 53;
            int hash2 = getErrorMessage().hashCode();
            int hash3 = (hash + hash2) * 29;
            int hash4 = this.unknownFields.hashCode();
            int hash5 = hash3 + hash4;
            this.memoizedHashCode = hash5;
            return hash5;
        }

        public static FeedbackResp parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static FeedbackResp parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static FeedbackResp parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static FeedbackResp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static FeedbackResp parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static FeedbackResp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static FeedbackResp parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static FeedbackResp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static FeedbackResp parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static FeedbackResp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static FeedbackResp parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static FeedbackResp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(FeedbackResp prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements FeedbackRespOrBuilder {
            private int errorCode_;
            private Object errorMessage_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return SGMonitorRpc.internal_static_FeedbackResp_descriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SGMonitorRpc.internal_static_FeedbackResp_fieldAccessorTable.ensureFieldAccessorsInitialized(FeedbackResp.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUseFieldBuilders = GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.errorCode_ = 0;
                this.errorMessage_ = "";
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return SGMonitorRpc.internal_static_FeedbackResp_descriptor;
            }

            @Override
            public FeedbackResp getDefaultInstanceForType() {
                return FeedbackResp.getDefaultInstance();
            }

            @Override
            public FeedbackResp build() {
                FeedbackResp result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            @Override
            public FeedbackResp buildPartial() {
                FeedbackResp result = new FeedbackResp(this);
                result.errorCode_ = this.errorCode_;
                result.errorMessage_ = this.errorMessage_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof FeedbackResp) {
                    return mergeFrom((FeedbackResp) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(FeedbackResp other) {
                if (other == FeedbackResp.getDefaultInstance()) {
                    return this;
                }
                if (other.getErrorCode() != 0) {
                    setErrorCode(other.getErrorCode());
                }
                if (!other.getErrorMessage().isEmpty()) {
                    this.errorMessage_ = other.errorMessage_;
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
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                FeedbackResp parsedMessage = null;
                try {
                    parsedMessage = (FeedbackResp) FeedbackResp.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (FeedbackResp) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public int getErrorCode() {
                return this.errorCode_;
            }

            public Builder setErrorCode(int value) {
                this.errorCode_ = value;
                onChanged();
                return this;
            }

            public Builder clearErrorCode() {
                this.errorCode_ = 0;
                onChanged();
                return this;
            }

            @Override
            public String getErrorMessage() {
                Object ref = this.errorMessage_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.errorMessage_ = s;
                return s;
            }

            @Override
            public ByteString getErrorMessageBytes() {
                Object ref = this.errorMessage_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.errorMessage_ = b;
                return b;
            }

            public Builder setErrorMessage(String value) {
                if (value == null) {
                    throw null;
                }
                this.errorMessage_ = value;
                onChanged();
                return this;
            }

            public Builder clearErrorMessage() {
                this.errorMessage_ = FeedbackResp.getDefaultInstance().getErrorMessage();
                onChanged();
                return this;
            }

            public Builder setErrorMessageBytes(ByteString value) {
                if (value == null) {
                    throw null;
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.errorMessage_ = value;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
        }

        public static FeedbackResp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<FeedbackResp> parser() {
            return PARSER;
        }

        @Override
        public Parser<FeedbackResp> getParserForType() {
            return PARSER;
        }

        @Override
        public FeedbackResp getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    public static final class FeedbackReq extends GeneratedMessageV3 implements FeedbackReqOrBuilder {
        public static final int CONTACT_FIELD_NUMBER = 4;
        public static final int CONTENT_FIELD_NUMBER = 2;
        public static final int EXTRA_FIELD_NUMBER = 5;
        public static final int PIC_FIELD_NUMBER = 3;
        public static final int TYPE_FIELD_NUMBER = 1;
        private static final FeedbackReq DEFAULT_INSTANCE = new FeedbackReq();
        private static final Parser<FeedbackReq> PARSER = new AbstractParser<FeedbackReq>() {
            @Override
            public FeedbackReq parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new FeedbackReq(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private volatile Object contact_;
        private volatile Object content_;
        private volatile Object extra_;
        private byte memoizedIsInitialized;
        private LazyStringList pic_;
        private int type_;

        private FeedbackReq(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private FeedbackReq() {
            this.memoizedIsInitialized = -1;
            this.type_ = 0;
            this.content_ = "";
            this.pic_ = LazyStringArrayList.EMPTY;
            this.contact_ = "";
            this.extra_ = "";
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        private FeedbackReq(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            // bit 4 marks that pic_ has been replaced by a mutable list during this parse
            int mutableBitField0 = 0;
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (tag == 8) {
                            this.type_ = input.readInt32();
                        } else if (tag == 18) {
                            this.content_ = input.readStringRequireUtf8();
                        } else if (tag != 26) {
                            if (tag == 34) {
                                this.contact_ = input.readStringRequireUtf8();
                            } else if (tag != 42) {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                this.extra_ = input.readStringRequireUtf8();
                            }
                        } else {
                            String s = input.readStringRequireUtf8();
                            if ((mutableBitField0 & 4) != 4) {
                                this.pic_ = new LazyStringArrayList();
                                mutableBitField0 |= 4;
                            }
                            this.pic_.add(s);
                        }
                    } else {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                if ((mutableBitField0 & 4) == 4) {
                    this.pic_ = this.pic_.getUnmodifiableView();
                }
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return SGMonitorRpc.internal_static_FeedbackReq_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SGMonitorRpc.internal_static_FeedbackReq_fieldAccessorTable.ensureFieldAccessorsInitialized(FeedbackReq.class, Builder.class);
        }

        @Override
        public int getType() {
            return this.type_;
        }

        @Override
        public String getContent() {
            Object ref = this.content_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.content_ = s;
            return s;
        }

        @Override
        public ByteString getContentBytes() {
            Object ref = this.content_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.content_ = b;
            return b;
        }

        @Override
        public ProtocolStringList getPicList() {
            return this.pic_;
        }

        @Override
        public int getPicCount() {
            return this.pic_.size();
        }

        @Override
        public String getPic(int index) {
            return this.pic_.get(index);
        }

        @Override
        public ByteString getPicBytes(int index) {
            return this.pic_.getByteString(index);
        }

        @Override
        public String getContact() {
            Object ref = this.contact_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.contact_ = s;
            return s;
        }

        @Override
        public ByteString getContactBytes() {
            Object ref = this.contact_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.contact_ = b;
            return b;
        }

        @Override
        public String getExtra() {
            Object ref = this.extra_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.extra_ = s;
            return s;
        }

        @Override
        public ByteString getExtraBytes() {
            Object ref = this.extra_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.extra_ = b;
            return b;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            int i = this.type_;
            if (i != 0) {
                output.writeInt32(1, i);
            }
            if (!getContentBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, this.content_);
            }
            for (int i2 = 0; i2 < this.pic_.size(); i2++) {
                GeneratedMessageV3.writeString(output, 3, this.pic_.getRaw(i2));
            }
            if (!getContactBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 4, this.contact_);
            }
            if (!getExtraBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 5, this.extra_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            int i = this.type_;
            if (i != 0) {
                size2 = 0 + CodedOutputStream.computeInt32Size(1, i);
            }
            if (!getContentBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(2, this.content_);
            }
            int dataSize = 0;
            for (int i2 = 0; i2 < this.pic_.size(); i2++) {
                dataSize += GeneratedMessageV3.computeStringSizeNoTag(this.pic_.getRaw(i2));
            }
            int size3 = size2 + dataSize + (getPicList().size() * 1);
            if (!getContactBytes().isEmpty()) {
                size3 += GeneratedMessageV3.computeStringSize(4, this.contact_);
            }
            if (!getExtraBytes().isEmpty()) {
                size3 += GeneratedMessageV3.computeStringSize(5, this.extra_);
            }
            this.memoizedSize = size3;
            return size3;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof FeedbackReq)) {
                return super.equals(obj);
            }
            FeedbackReq other = (FeedbackReq) obj;
            if (1 != 0 && getType() == other.getType() && getContent().equals(other.getContent()) && getPicList().equals(other.getPicList()) && getContact().equals(other.getContact())) {
                return getExtra().equals(other.getExtra());
            }
            return false;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = ((((((((getDescriptor().hashCode() + 779) * 37) + 1) * 53) + getType()) * 37) + 2) * 53) + getContent().hashCode();
            if (getPicCount() > 0) {
                hash = (((hash * 37) + 3) * 53) + getPicList().hashCode();
            }
            int hash2 = (((((((hash * 37) + 4) * 53) + getContact().hashCode()) * 37) + 5) * 53) + getExtra().hashCode();
            int hash3 = (hash2 * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash3;
            return hash3;
        }

        public static FeedbackReq parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static FeedbackReq parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static FeedbackReq parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static FeedbackReq parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static FeedbackReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static FeedbackReq parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static FeedbackReq parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static FeedbackReq parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static FeedbackReq parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static FeedbackReq parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static FeedbackReq parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static FeedbackReq parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(FeedbackReq prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements FeedbackReqOrBuilder {
            private int bitField0_;
            private Object contact_ = "";
            private Object content_ = "";
            private Object extra_ = "";
            private LazyStringList pic_ = LazyStringArrayList.EMPTY;
            private int type_;

            public static final Descriptors.Descriptor getDescriptor() {
                return SGMonitorRpc.internal_static_FeedbackReq_descriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SGMonitorRpc.internal_static_FeedbackReq_fieldAccessorTable.ensureFieldAccessorsInitialized(FeedbackReq.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUseFieldBuilders = GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.type_ = 0;
                this.content_ = "";
                this.pic_ = LazyStringArrayList.EMPTY;
                this.bitField0_ &= -5;
                this.contact_ = "";
                this.extra_ = "";
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return SGMonitorRpc.internal_static_FeedbackReq_descriptor;
            }

            @Override
            public FeedbackReq getDefaultInstanceForType() {
                return FeedbackReq.getDefaultInstance();
            }

            @Override
            public FeedbackReq build() {
                FeedbackReq result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            @Override
            public FeedbackReq buildPartial() {
                FeedbackReq result = new FeedbackReq(this);
                result.type_ = this.type_;
                result.content_ = this.content_;
                if ((this.bitField0_ & 4) == 4) {
                    this.pic_ = this.pic_.getUnmodifiableView();
                    this.bitField0_ &= -5;
                }
                result.pic_ = this.pic_;
                result.contact_ = this.contact_;
                result.extra_ = this.extra_;
                result.bitField0_ = 0;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof FeedbackReq) {
                    return mergeFrom((FeedbackReq) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(FeedbackReq other) {
                if (other == FeedbackReq.getDefaultInstance()) {
                    return this;
                }
                if (other.getType() != 0) {
                    setType(other.getType());
                }
                if (!other.getContent().isEmpty()) {
                    this.content_ = other.content_;
                    onChanged();
                }
                if (!other.pic_.isEmpty()) {
                    if (this.pic_.isEmpty()) {
                        this.pic_ = other.pic_;
                        this.bitField0_ &= -5;
                    } else {
                        ensurePicIsMutable();
                        this.pic_.addAll(other.pic_);
                    }
                    onChanged();
                }
                if (!other.getContact().isEmpty()) {
                    this.contact_ = other.contact_;
                    onChanged();
                }
                if (!other.getExtra().isEmpty()) {
                    this.extra_ = other.extra_;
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
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                FeedbackReq parsedMessage = null;
                try {
                    parsedMessage = (FeedbackReq) FeedbackReq.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (FeedbackReq) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public int getType() {
                return this.type_;
            }

            public Builder setType(int value) {
                this.type_ = value;
                onChanged();
                return this;
            }

            public Builder clearType() {
                this.type_ = 0;
                onChanged();
                return this;
            }

            @Override
            public String getContent() {
                Object ref = this.content_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.content_ = s;
                return s;
            }

            @Override
            public ByteString getContentBytes() {
                Object ref = this.content_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.content_ = b;
                return b;
            }

            public Builder setContent(String value) {
                if (value == null) {
                    throw null;
                }
                this.content_ = value;
                onChanged();
                return this;
            }

            public Builder clearContent() {
                this.content_ = FeedbackReq.getDefaultInstance().getContent();
                onChanged();
                return this;
            }

            public Builder setContentBytes(ByteString value) {
                if (value == null) {
                    throw null;
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.content_ = value;
                onChanged();
                return this;
            }

            private void ensurePicIsMutable() {
                if ((this.bitField0_ & 4) != 4) {
                    this.pic_ = new LazyStringArrayList(this.pic_);
                    this.bitField0_ |= 4;
                }
            }

            @Override
            public ProtocolStringList getPicList() {
                return this.pic_.getUnmodifiableView();
            }

            @Override
            public int getPicCount() {
                return this.pic_.size();
            }

            @Override
            public String getPic(int index) {
                return this.pic_.get(index);
            }

            @Override
            public ByteString getPicBytes(int index) {
                return this.pic_.getByteString(index);
            }

            public Builder setPic(int index, String value) {
                if (value == null) {
                    throw null;
                }
                ensurePicIsMutable();
                this.pic_.set(index, value);
                onChanged();
                return this;
            }

            public Builder addPic(String value) {
                if (value == null) {
                    throw null;
                }
                ensurePicIsMutable();
                this.pic_.add(value);
                onChanged();
                return this;
            }

            public Builder addAllPic(Iterable<String> values) {
                ensurePicIsMutable();
                AbstractMessageLite.Builder.addAll(values, this.pic_);
                onChanged();
                return this;
            }

            public Builder clearPic() {
                this.pic_ = LazyStringArrayList.EMPTY;
                this.bitField0_ &= -5;
                onChanged();
                return this;
            }

            public Builder addPicBytes(ByteString value) {
                if (value == null) {
                    throw null;
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                ensurePicIsMutable();
                this.pic_.add(value);
                onChanged();
                return this;
            }

            @Override
            public String getContact() {
                Object ref = this.contact_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.contact_ = s;
                return s;
            }

            @Override
            public ByteString getContactBytes() {
                Object ref = this.contact_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.contact_ = b;
                return b;
            }

            public Builder setContact(String value) {
                if (value == null) {
                    throw null;
                }
                this.contact_ = value;
                onChanged();
                return this;
            }

            public Builder clearContact() {
                this.contact_ = FeedbackReq.getDefaultInstance().getContact();
                onChanged();
                return this;
            }

            public Builder setContactBytes(ByteString value) {
                if (value == null) {
                    throw null;
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.contact_ = value;
                onChanged();
                return this;
            }

            @Override
            public String getExtra() {
                Object ref = this.extra_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.extra_ = s;
                return s;
            }

            @Override
            public ByteString getExtraBytes() {
                Object ref = this.extra_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.extra_ = b;
                return b;
            }

            public Builder setExtra(String value) {
                if (value == null) {
                    throw null;
                }
                this.extra_ = value;
                onChanged();
                return this;
            }

            public Builder clearExtra() {
                this.extra_ = FeedbackReq.getDefaultInstance().getExtra();
                onChanged();
                return this;
            }

            public Builder setExtraBytes(ByteString value) {
                if (value == null) {
                    throw null;
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.extra_ = value;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
        }

        public static FeedbackReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<FeedbackReq> parser() {
            return PARSER;
        }

        @Override
        public Parser<FeedbackReq> getParserForType() {
            return PARSER;
        }

        @Override
        public FeedbackReq getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    public static final class SendAppLogWithSignInStatusResp extends GeneratedMessageV3 implements SendAppLogWithSignInStatusRespOrBuilder {
        public static final int ERRORCODE_FIELD_NUMBER = 1;
        public static final int ERRORMESSAGE_FIELD_NUMBER = 2;
        private static final SendAppLogWithSignInStatusResp DEFAULT_INSTANCE = new SendAppLogWithSignInStatusResp();
        private static final Parser<SendAppLogWithSignInStatusResp> PARSER = new AbstractParser<SendAppLogWithSignInStatusResp>() {
            @Override
            public SendAppLogWithSignInStatusResp parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new SendAppLogWithSignInStatusResp(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private int errorCode_;
        private volatile Object errorMessage_;
        private byte memoizedIsInitialized;

        private SendAppLogWithSignInStatusResp(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private SendAppLogWithSignInStatusResp() {
            this.memoizedIsInitialized = -1;
            this.errorCode_ = 0;
            this.errorMessage_ = "";
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        private SendAppLogWithSignInStatusResp(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (tag == 8) {
                            this.errorCode_ = input.readInt32();
                        } else if (tag != 18) {
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                        } else {
                            this.errorMessage_ = input.readStringRequireUtf8();
                        }
                    } else {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return SGMonitorRpc.internal_static_SendAppLogWithSignInStatusResp_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SGMonitorRpc.internal_static_SendAppLogWithSignInStatusResp_fieldAccessorTable.ensureFieldAccessorsInitialized(SendAppLogWithSignInStatusResp.class, Builder.class);
        }

        @Override
        public int getErrorCode() {
            return this.errorCode_;
        }

        @Override
        public String getErrorMessage() {
            Object ref = this.errorMessage_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.errorMessage_ = s;
            return s;
        }

        @Override
        public ByteString getErrorMessageBytes() {
            Object ref = this.errorMessage_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.errorMessage_ = b;
            return b;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            int i = this.errorCode_;
            if (i != 0) {
                output.writeInt32(1, i);
            }
            if (!getErrorMessageBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, this.errorMessage_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            int i = this.errorCode_;
            if (i != 0) {
                size2 = 0 + CodedOutputStream.computeInt32Size(1, i);
            }
            if (!getErrorMessageBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(2, this.errorMessage_);
            }
            this.memoizedSize = size2;
            return size2;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SendAppLogWithSignInStatusResp)) {
                return super.equals(obj);
            }
            SendAppLogWithSignInStatusResp other = (SendAppLogWithSignInStatusResp) obj;
            if (((((1 != 0) && getErrorCode() == other.getErrorCode()) && getErrorMessage().equals(other.getErrorMessage())) ? 1 : 0) != 0) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = (((((((getDescriptor().hashCode() + 779) * 37) + 1) * 53) + getErrorCode()) * 37) + 2) * 53;
            int hash2 = getErrorMessage().hashCode();
            int hash3 = (hash + hash2) * 29;
            int hash4 = this.unknownFields.hashCode();
            int hash5 = hash3 + hash4;
            this.memoizedHashCode = hash5;
            return hash5;
        }

        public static SendAppLogWithSignInStatusResp parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SendAppLogWithSignInStatusResp parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SendAppLogWithSignInStatusResp parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SendAppLogWithSignInStatusResp parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SendAppLogWithSignInStatusResp parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SendAppLogWithSignInStatusResp parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SendAppLogWithSignInStatusResp parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static SendAppLogWithSignInStatusResp parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static SendAppLogWithSignInStatusResp parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static SendAppLogWithSignInStatusResp parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static SendAppLogWithSignInStatusResp parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static SendAppLogWithSignInStatusResp parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SendAppLogWithSignInStatusResp prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements SendAppLogWithSignInStatusRespOrBuilder {
            private int errorCode_;
            private Object errorMessage_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return SGMonitorRpc.internal_static_SendAppLogWithSignInStatusResp_descriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SGMonitorRpc.internal_static_SendAppLogWithSignInStatusResp_fieldAccessorTable.ensureFieldAccessorsInitialized(SendAppLogWithSignInStatusResp.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUseFieldBuilders = GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.errorCode_ = 0;
                this.errorMessage_ = "";
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return SGMonitorRpc.internal_static_SendAppLogWithSignInStatusResp_descriptor;
            }

            @Override
            public SendAppLogWithSignInStatusResp getDefaultInstanceForType() {
                return SendAppLogWithSignInStatusResp.getDefaultInstance();
            }

            @Override
            public SendAppLogWithSignInStatusResp build() {
                SendAppLogWithSignInStatusResp result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            @Override
            public SendAppLogWithSignInStatusResp buildPartial() {
                SendAppLogWithSignInStatusResp result = new SendAppLogWithSignInStatusResp(this);
                result.errorCode_ = this.errorCode_;
                result.errorMessage_ = this.errorMessage_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof SendAppLogWithSignInStatusResp) {
                    return mergeFrom((SendAppLogWithSignInStatusResp) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(SendAppLogWithSignInStatusResp other) {
                if (other == SendAppLogWithSignInStatusResp.getDefaultInstance()) {
                    return this;
                }
                if (other.getErrorCode() != 0) {
                    setErrorCode(other.getErrorCode());
                }
                if (!other.getErrorMessage().isEmpty()) {
                    this.errorMessage_ = other.errorMessage_;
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
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                SendAppLogWithSignInStatusResp parsedMessage = null;
                try {
                    parsedMessage = (SendAppLogWithSignInStatusResp) SendAppLogWithSignInStatusResp.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SendAppLogWithSignInStatusResp) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public int getErrorCode() {
                return this.errorCode_;
            }

            public Builder setErrorCode(int value) {
                this.errorCode_ = value;
                onChanged();
                return this;
            }

            public Builder clearErrorCode() {
                this.errorCode_ = 0;
                onChanged();
                return this;
            }

            @Override
            public String getErrorMessage() {
                Object ref = this.errorMessage_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.errorMessage_ = s;
                return s;
            }

            @Override
            public ByteString getErrorMessageBytes() {
                Object ref = this.errorMessage_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.errorMessage_ = b;
                return b;
            }

            public Builder setErrorMessage(String value) {
                if (value == null) {
                    throw null;
                }
                this.errorMessage_ = value;
                onChanged();
                return this;
            }

            public Builder clearErrorMessage() {
                this.errorMessage_ = SendAppLogWithSignInStatusResp.getDefaultInstance().getErrorMessage();
                onChanged();
                return this;
            }

            public Builder setErrorMessageBytes(ByteString value) {
                if (value == null) {
                    throw null;
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.errorMessage_ = value;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
        }

        public static SendAppLogWithSignInStatusResp getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SendAppLogWithSignInStatusResp> parser() {
            return PARSER;
        }

        @Override
        public Parser<SendAppLogWithSignInStatusResp> getParserForType() {
            return PARSER;
        }

        @Override
        public SendAppLogWithSignInStatusResp getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    public static final class SendAppLogWithSignInStatusReq extends GeneratedMessageV3 implements SendAppLogWithSignInStatusReqOrBuilder {
        public static final int BUILDVERSION_FIELD_NUMBER = 3;
        public static final int CODE_FIELD_NUMBER = 1;
        public static final int EXCEPTIONINFO_FIELD_NUMBER = 5;
        public static final int LOGTYPE_FIELD_NUMBER = 4;
        public static final int MESSAGE_FIELD_NUMBER = 2;
        private static final SendAppLogWithSignInStatusReq DEFAULT_INSTANCE = new SendAppLogWithSignInStatusReq();
        private static final Parser<SendAppLogWithSignInStatusReq> PARSER = new AbstractParser<SendAppLogWithSignInStatusReq>() {
            @Override
            public SendAppLogWithSignInStatusReq parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new SendAppLogWithSignInStatusReq(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private volatile Object buildVersion_;
        private volatile Object code_;
        private volatile Object exceptionInfo_;
        private byte memoizedIsInitialized;
        private int logType_;
        private volatile Object message_;

        private SendAppLogWithSignInStatusReq(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private SendAppLogWithSignInStatusReq() {
            this.memoizedIsInitialized = -1;
            this.code_ = "";
            this.message_ = "";
            this.buildVersion_ = "";
            this.logType_ = 0;
            this.exceptionInfo_ = "";
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        private SendAppLogWithSignInStatusReq(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (tag == 10) {
                            this.code_ = input.readStringRequireUtf8();
                        } else if (tag == 18) {
                            this.message_ = input.readStringRequireUtf8();
                        } else if (tag == 26) {
                            this.buildVersion_ = input.readStringRequireUtf8();
                        } else if (tag == 32) {
                            this.logType_ = input.readInt32();
                        } else if (tag != 42) {
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                        } else {
                            this.exceptionInfo_ = input.readStringRequireUtf8();
                        }
                    } else {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return SGMonitorRpc.internal_static_SendAppLogWithSignInStatusReq_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SGMonitorRpc.internal_static_SendAppLogWithSignInStatusReq_fieldAccessorTable.ensureFieldAccessorsInitialized(SendAppLogWithSignInStatusReq.class, Builder.class);
        }

        @Override
        public String getCode() {
            Object ref = this.code_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.code_ = s;
            return s;
        }

        @Override
        public ByteString getCodeBytes() {
            Object ref = this.code_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.code_ = b;
            return b;
        }

        @Override
        public String getMessage() {
            Object ref = this.message_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.message_ = s;
            return s;
        }

        @Override
        public ByteString getMessageBytes() {
            Object ref = this.message_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.message_ = b;
            return b;
        }

        @Override
        public String getBuildVersion() {
            Object ref = this.buildVersion_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.buildVersion_ = s;
            return s;
        }

        @Override
        public ByteString getBuildVersionBytes() {
            Object ref = this.buildVersion_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.buildVersion_ = b;
            return b;
        }

        @Override
        public int getLogType() {
            return this.logType_;
        }

        @Override
        public String getExceptionInfo() {
            Object ref = this.exceptionInfo_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.exceptionInfo_ = s;
            return s;
        }

        @Override
        public ByteString getExceptionInfoBytes() {
            Object ref = this.exceptionInfo_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.exceptionInfo_ = b;
            return b;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!getCodeBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, this.code_);
            }
            if (!getMessageBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, this.message_);
            }
            if (!getBuildVersionBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, this.buildVersion_);
            }
            int i = this.logType_;
            if (i != 0) {
                output.writeInt32(4, i);
            }
            if (!getExceptionInfoBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 5, this.exceptionInfo_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!getCodeBytes().isEmpty()) {
                size2 = 0 + GeneratedMessageV3.computeStringSize(1, this.code_);
            }
            if (!getMessageBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(2, this.message_);
            }
            if (!getBuildVersionBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(3, this.buildVersion_);
            }
            int i = this.logType_;
            if (i != 0) {
                size2 += CodedOutputStream.computeInt32Size(4, i);
            }
            if (!getExceptionInfoBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(5, this.exceptionInfo_);
            }
            this.memoizedSize = size2;
            return size2;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SendAppLogWithSignInStatusReq)) {
                return super.equals(obj);
            }
            SendAppLogWithSignInStatusReq other = (SendAppLogWithSignInStatusReq) obj;
            if ((((((1 != 0) && getCode().equals(other.getCode())) && getMessage().equals(other.getMessage())) && getBuildVersion().equals(other.getBuildVersion())) && getLogType() == other.getLogType()) && getExceptionInfo().equals(other.getExceptionInfo())) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = ((((((((((((((((getDescriptor().hashCode() + 779) * 37) + 1) * 53) + getCode().hashCode()) * 37) + 2) * 53) + getMessage().hashCode()) * 37) + 3) * 53) + getBuildVersion().hashCode()) * 37) + 4) * 53) + getLogType();
            int hash2 = (((((hash * 37) + 5) * 53) + getExceptionInfo().hashCode()) * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash2;
            return hash2;
        }

        public static SendAppLogWithSignInStatusReq parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SendAppLogWithSignInStatusReq parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SendAppLogWithSignInStatusReq parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SendAppLogWithSignInStatusReq parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SendAppLogWithSignInStatusReq parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SendAppLogWithSignInStatusReq parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SendAppLogWithSignInStatusReq parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static SendAppLogWithSignInStatusReq parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static SendAppLogWithSignInStatusReq parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static SendAppLogWithSignInStatusReq parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static SendAppLogWithSignInStatusReq parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static SendAppLogWithSignInStatusReq parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SendAppLogWithSignInStatusReq prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements SendAppLogWithSignInStatusReqOrBuilder {
            private Object buildVersion_ = "";
            private Object code_ = "";
            private Object exceptionInfo_ = "";
            private int logType_;
            private Object message_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return SGMonitorRpc.internal_static_SendAppLogWithSignInStatusReq_descriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SGMonitorRpc.internal_static_SendAppLogWithSignInStatusReq_fieldAccessorTable.ensureFieldAccessorsInitialized(SendAppLogWithSignInStatusReq.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUseFieldBuilders = GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.code_ = "";
                this.message_ = "";
                this.buildVersion_ = "";
                this.logType_ = 0;
                this.exceptionInfo_ = "";
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return SGMonitorRpc.internal_static_SendAppLogWithSignInStatusReq_descriptor;
            }

            @Override
            public SendAppLogWithSignInStatusReq getDefaultInstanceForType() {
                return SendAppLogWithSignInStatusReq.getDefaultInstance();
            }

            @Override
            public SendAppLogWithSignInStatusReq build() {
                SendAppLogWithSignInStatusReq result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            @Override
            public SendAppLogWithSignInStatusReq buildPartial() {
                SendAppLogWithSignInStatusReq result = new SendAppLogWithSignInStatusReq(this);
                result.code_ = this.code_;
                result.message_ = this.message_;
                result.buildVersion_ = this.buildVersion_;
                result.logType_ = this.logType_;
                result.exceptionInfo_ = this.exceptionInfo_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof SendAppLogWithSignInStatusReq) {
                    return mergeFrom((SendAppLogWithSignInStatusReq) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(SendAppLogWithSignInStatusReq other) {
                if (other == SendAppLogWithSignInStatusReq.getDefaultInstance()) {
                    return this;
                }
                if (!other.getCode().isEmpty()) {
                    this.code_ = other.code_;
                    onChanged();
                }
                if (!other.getMessage().isEmpty()) {
                    this.message_ = other.message_;
                    onChanged();
                }
                if (!other.getBuildVersion().isEmpty()) {
                    this.buildVersion_ = other.buildVersion_;
                    onChanged();
                }
                if (other.getLogType() != 0) {
                    setLogType(other.getLogType());
                }
                if (!other.getExceptionInfo().isEmpty()) {
                    this.exceptionInfo_ = other.exceptionInfo_;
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
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                SendAppLogWithSignInStatusReq parsedMessage = null;
                try {
                    parsedMessage = (SendAppLogWithSignInStatusReq) SendAppLogWithSignInStatusReq.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SendAppLogWithSignInStatusReq) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public String getCode() {
                Object ref = this.code_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.code_ = s;
                return s;
            }

            @Override
            public ByteString getCodeBytes() {
                Object ref = this.code_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.code_ = b;
                return b;
            }

            public Builder setCode(String value) {
                if (value == null) {
                    throw null;
                }
                this.code_ = value;
                onChanged();
                return this;
            }

            public Builder clearCode() {
                this.code_ = SendAppLogWithSignInStatusReq.getDefaultInstance().getCode();
                onChanged();
                return this;
            }

            public Builder setCodeBytes(ByteString value) {
                if (value == null) {
                    throw null;
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.code_ = value;
                onChanged();
                return this;
            }

            @Override
            public String getMessage() {
                Object ref = this.message_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.message_ = s;
                return s;
            }

            @Override
            public ByteString getMessageBytes() {
                Object ref = this.message_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.message_ = b;
                return b;
            }

            public Builder setMessage(String value) {
                if (value == null) {
                    throw null;
                }
                this.message_ = value;
                onChanged();
                return this;
            }

            public Builder clearMessage() {
                this.message_ = SendAppLogWithSignInStatusReq.getDefaultInstance().getMessage();
                onChanged();
                return this;
            }

            public Builder setMessageBytes(ByteString value) {
                if (value == null) {
                    throw null;
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.message_ = value;
                onChanged();
                return this;
            }

            @Override
            public String getBuildVersion() {
                Object ref = this.buildVersion_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.buildVersion_ = s;
                return s;
            }

            @Override
            public ByteString getBuildVersionBytes() {
                Object ref = this.buildVersion_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.buildVersion_ = b;
                return b;
            }

            public Builder setBuildVersion(String value) {
                if (value == null) {
                    throw null;
                }
                this.buildVersion_ = value;
                onChanged();
                return this;
            }

            public Builder clearBuildVersion() {
                this.buildVersion_ = SendAppLogWithSignInStatusReq.getDefaultInstance().getBuildVersion();
                onChanged();
                return this;
            }

            public Builder setBuildVersionBytes(ByteString value) {
                if (value == null) {
                    throw null;
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.buildVersion_ = value;
                onChanged();
                return this;
            }

            @Override
            public int getLogType() {
                return this.logType_;
            }

            public Builder setLogType(int value) {
                this.logType_ = value;
                onChanged();
                return this;
            }

            public Builder clearLogType() {
                this.logType_ = 0;
                onChanged();
                return this;
            }

            @Override
            public String getExceptionInfo() {
                Object ref = this.exceptionInfo_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.exceptionInfo_ = s;
                return s;
            }

            @Override
            public ByteString getExceptionInfoBytes() {
                Object ref = this.exceptionInfo_;
                if (!(ref instanceof String)) {
                    return (ByteString) ref;
                }
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.exceptionInfo_ = b;
                return b;
            }

            public Builder setExceptionInfo(String value) {
                if (value == null) {
                    throw null;
                }
                this.exceptionInfo_ = value;
                onChanged();
                return this;
            }

            public Builder clearExceptionInfo() {
                this.exceptionInfo_ = SendAppLogWithSignInStatusReq.getDefaultInstance().getExceptionInfo();
                onChanged();
                return this;
            }

            public Builder setExceptionInfoBytes(ByteString value) {
                if (value == null) {
                    throw null;
                }
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.exceptionInfo_ = value;
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
        }

        public static SendAppLogWithSignInStatusReq getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SendAppLogWithSignInStatusReq> parser() {
            return PARSER;
        }

        @Override
        public Parser<SendAppLogWithSignInStatusReq> getParserForType() {
            return PARSER;
        }

        @Override
        public SendAppLogWithSignInStatusReq getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    static {
        String[] strArr = {"\n\u0013sgrpc.monitor.proto\"|\n\u001dSendAppLogWithSignInStatusReq\u0012\f\n\u0004code\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007message\u0018\u0002 \u0001(\t\u0012\u0014\n\fbuildVersion\u0018\u0003 \u0001(\t\u0012\u000f\n\u0007logType\u0018\u0004 \u0001(\u0005\u0012\u0015\n\rexceptionInfo\u0018\u0005 \u0001(\t\"I\n\u001eSendAppLogWithSignInStatusResp\u0012\u0011\n\terrorCode\u0018\u0001 \u0001(\u0005\u0012\u0014\n\ferrorMessage\u0018\u0002 \u0001(\t\"Y\n\u000bFeedbackReq\u0012\f\n\u0004type\u0018\u0001 \u0001(\u0005\u0012\u000f\n\u0007content\u0018\u0002 \u0001(\t\u0012\u000b\n\u0003pic\u0018\u0003 \u0003(\t\u0012\u000f\n\u0007contact\u0018\u0004 \u0001(\t\u0012\r\n\u0005extra\u0018\u0005 \u0001(\t\"7\n\fFeedbackResp\u0012\u0011\n\terrorCode\u0018\u0001 \u0001(\u0005\u0012\u0014\n\ferrorMessage\u0018\u0002 \u0001(\tB\"\n\u0012org.telegram.sgnetB\fSGMoni", "torRpcb\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                SGMonitorRpc.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(strArr, new Descriptors.FileDescriptor[0], assigner);
        Descriptors.Descriptor descriptor2 = getDescriptor().getMessageTypes().get(0);
        internal_static_SendAppLogWithSignInStatusReq_descriptor = descriptor2;
        internal_static_SendAppLogWithSignInStatusReq_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor2, new String[]{"Code", "Message", "BuildVersion", "LogType", "ExceptionInfo"});
        Descriptors.Descriptor descriptor3 = getDescriptor().getMessageTypes().get(1);
        internal_static_SendAppLogWithSignInStatusResp_descriptor = descriptor3;
        internal_static_SendAppLogWithSignInStatusResp_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor3, new String[]{"ErrorCode", "ErrorMessage"});
        Descriptors.Descriptor descriptor4 = getDescriptor().getMessageTypes().get(2);
        internal_static_FeedbackReq_descriptor = descriptor4;
        internal_static_FeedbackReq_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor4, new String[]{"Type", "Content", "Pic", "Contact", "Extra"});
        Descriptors.Descriptor descriptor5 = getDescriptor().getMessageTypes().get(3);
        internal_static_FeedbackResp_descriptor = descriptor5;
        internal_static_FeedbackResp_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor5, new String[]{"ErrorCode", "ErrorMessage"});
    }
}
