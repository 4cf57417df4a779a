/*
 * Describes the local ObjectBox database schema and supplies a store builder for it. builder()
 * gives the serialized model from getModel() to a BoxStoreBuilder, then registers the generated
 * info object of each entity. The model and the registrations must stay in step: both list the
 * same eighteen entities in the same order. getModel() first writes three global counters, then
 * one block per entity. Each block holds the entity's id and uid, its property counter, and its
 * properties with a type code, an id and uid, flags and, for indexed properties, an index id and
 * uid. Nothing here opens the store; the builder is returned unbuilt.
 */
package com.m.seek.android.model;

import com.m.seek.android.model.contactsbean.GroupContactBean_;
import com.m.seek.android.model.database.AppCacheBean_;
import com.m.seek.android.model.database.FollowStatusBean_;
import com.m.seek.android.model.database.FollowerBean_;
import com.m.seek.android.model.database.LoginBean_;
import com.m.seek.android.model.database.LostChatBean_;
import com.m.seek.android.model.database.MCircleDraftBean_;
import com.m.seek.android.model.database.UserDBBean_;
import com.m.seek.android.model.database.ad.AdvertisingBean_;
import com.m.seek.android.model.database.chat.ChatItemBean_;
import com.m.seek.android.model.database.chat.ReceivedMessage_;
import com.m.seek.android.model.database.chat.RoomInfoBean_;
import com.m.seek.android.model.database.chat.RoomJoinUserBean_;
import com.m.seek.android.model.database.mhuihao.MHuiHaoHaoDetailListModel_;
import com.m.seek.android.model.database.mhuihao.MhaoBean_;
import com.m.seek.android.model.my.CollectModel_;
import com.m.seek.android.model.user.NewFriendBean_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.model.ModelBuilder;

// 数据库链接
public class MyObjectBox {
    /**
     * Returns a builder that knows the schema bytes and every entity's generated info. Each
     * __INSTANCE registered here must name an entity declared in getModel(), and the reverse also
     * holds, so adding an entity means editing both places.
     */
    public static BoxStoreBuilder builder() {
        // getModel() runs once per call to builder(), so every builder gets a freshly serialized
        // copy of the same schema.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(GroupContactBean_.__INSTANCE);
        builder.entity(AdvertisingBean_.__INSTANCE);
        builder.entity(AppCacheBean_.__INSTANCE);
        builder.entity(ChatItemBean_.__INSTANCE);
        builder.entity(ReceivedMessage_.__INSTANCE);
        builder.entity(RoomInfoBean_.__INSTANCE);
        builder.entity(RoomJoinUserBean_.__INSTANCE);
        builder.entity(FollowerBean_.__INSTANCE);
        builder.entity(FollowStatusBean_.__INSTANCE);
        builder.entity(LoginBean_.__INSTANCE);
        builder.entity(LostChatBean_.__INSTANCE);
        builder.entity(MCircleDraftBean_.__INSTANCE);
        builder.entity(MhaoBean_.__INSTANCE);
        builder.entity(MHuiHaoHaoDetailListModel_.__INSTANCE);
        builder.entity(UserDBBean_.__INSTANCE);
        builder.entity(CollectModel_.__INSTANCE);
        // TestObjectBoxBean_ needs no import because it sits in this package, next to
        // TestObjectBoxBeanCursor.
        builder.entity(TestObjectBoxBean_.__INSTANCE);
        builder.entity(NewFriendBean_.__INSTANCE);
        return builder;
    }

    /**
     * Serializes the schema by feeding one ModelBuilder. It sets the counters, then opens, fills
     * and closes one entity block at a time, and finally calls build(). The id/uid pairs are fixed
     * values; each number must stay the same from one build to the next, or the schema no longer
     * matches.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Records the highest entity id together with its uid. Here that is 32, which is the
        // AdvertisingBean block's id, and the uid matches too. Every other entity id below is
        // smaller, ranging down to 1 for TestObjectBoxBean.
        modelBuilder.lastEntityId(32, 6978974811459569983L);
        // Records the highest index id in use. Here that is 20, the index on AdvertisingBean's
        // ad_id, with the same uid. The other index ids in the model (1, 3, 5–9, 12–16, 19) are
        // all lower, and no two entities share one.
        modelBuilder.lastIndexId(20, 6214946177679660762L);
        // No standalone relation is declared below; the to-one links are written as properties.
        // This counter is carried as given, and any new relation id would go above 5.
        modelBuilder.lastRelationId(5, 5874337477631433574L);
        // Each block opens with the entity name, then gives its own pair and a closing pair, then
        // its properties. It ends with entityDone() before the next name is opened.
        ModelBuilder.EntityBuilder entityBuilder =
                modelBuilder.entity("GroupContactBean");
        // Each block's lastPropertyId repeats the id and uid of its highest-numbered property.
        // Here that is 10, the myUid property declared last.
        entityBuilder.id(28, 2291981884270824532L).lastPropertyId(10, 6790278298189066814L);
        entityBuilder.flags(1);
        // Every entity's "id" property is type 6 and carries the id flag value. This value is 5 in
        // most blocks; LoginBean, MHuiHaoHaoDetailListModel, TestObjectBoxBean and NewFriendBean
        // use 133 instead.
        entityBuilder.property("id", 6).id(1, 3066104816480448921L).flags(5);
        // Throughout the model, non-id properties of type codes 1, 5, 6, 7 and 8 carry flags(4).
        // Type 9 properties carry no flags unless they are indexed, and the single type 10
        // property carries none.
        entityBuilder.property("list_id", 5).id(2, 6508287206838409290L).flags(4);
        entityBuilder.property("master_uid", 5).id(3, 6536148921590596796L).flags(4);
        entityBuilder.property("member_num", 5).id(4, 2004975122146342020L).flags(4);
        entityBuilder.property("title", 9).id(5, 6621480721482230944L);
        entityBuilder.property("logo_url", 9).id(6, 7233523511118168043L);
        entityBuilder.property("group_level", 9).id(7, 1497600234727245088L);
        entityBuilder.property("group", 9).id(8, 916593984664060643L);
        entityBuilder.property("last_active", 6).id(9, 5646261416254959169L).flags(4);
        entityBuilder.property("myUid", 9).id(10, 6790278298189066814L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("AdvertisingBean");
        entityBuilder.id(32, 6978974811459569983L).lastPropertyId(13, 722877384559098037L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8438143579549557609L).flags(5);
        // Every property with flags(8) is followed by indexId(...). Index ids are numbered across
        // the whole model rather than per entity, and this one, 20, is the top value that
        // lastIndexId records.
        entityBuilder.property("ad_id", 9).id(2, 8843200789738980120L).flags(8).indexId(20, 6214946177679660762L);
        entityBuilder.property("url", 9).id(3, 7711624758787383675L);
        entityBuilder.property("type", 9).id(4, 5980809293401425210L);
        entityBuilder.property("cover", 9).id(5, 148475131134988939L);
        entityBuilder.property("content", 9).id(6, 7669413828153743201L);
        entityBuilder.property("click_callback", 9).id(7, 5295910744283908075L);
        entityBuilder.property("fileUri", 9).id(8, 1094918024130050886L);
        entityBuilder.property("read", 5).id(9, 2697687112594045211L).flags(4);
        entityBuilder.property("time", 5).id(10, 8437588504421267611L).flags(4);
        entityBuilder.property("action", 9).id(11, 7248875804509976660L);
        entityBuilder.property("endTime", 5).id(12, 3999725657614052824L).flags(4);
        entityBuilder.property("myUid", 9).id(13, 722877384559098037L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("AppCacheBean");
        // Property ids here do not follow declaration order: "id" is 8, "uid" is 9, "key" is 1 and
        // "value_b" is 10. So lastPropertyId takes 10 from value_b, not from "date", which is
        // declared last with id 7.
        entityBuilder.id(12, 8468583837686509788L).lastPropertyId(10, 6169644786740395294L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(8, 3686079762433188416L).flags(5);
        entityBuilder.property("uid", 6).id(9, 986471899474631987L).flags(4);
        entityBuilder.property("key", 9).id(1, 257651797597217670L);
        entityBuilder.property("value_s", 9).id(2, 958036657960598910L);
        entityBuilder.property("value_i", 5).id(3, 3323309118434419780L).flags(4);
        entityBuilder.property("value_l", 6).id(4, 1519975373092647920L).flags(4);
        entityBuilder.property("value_f", 7).id(5, 6877534769642847962L).flags(4);
        entityBuilder.property("value_d", 8).id(6, 8777773100442600316L).flags(4);
        entityBuilder.property("value_b", 1).id(10, 6169644786740395294L).flags(4);
        // The only property in the model with type code 10. Like the type 9 properties, it carries
        // no flags.
        entityBuilder.property("date", 10).id(7, 2945374810131244909L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("ChatItemBean");
        entityBuilder.id(14, 1927925900153210966L).lastPropertyId(9, 4596675226000358321L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2161827036212463707L).flags(5);
        // ChatItemBean rows are indexed by roomId under index id 3.
        entityBuilder.property("roomId", 9).id(2, 1059046025692387841L).flags(8).indexId(3, 699469108773111787L);
        entityBuilder.property("content", 9).id(3, 8048273277546607547L);
        entityBuilder.property("createTime", 6).id(4, 5802106137344898393L).flags(4);
        entityBuilder.property("room_type", 5).id(5, 2904779560157911923L).flags(4);
        entityBuilder.property("uid", 9).id(6, 6562526305752825049L);
        entityBuilder.property("myUid", 9).id(7, 167781486886403561L);
        entityBuilder.property("unReadNum", 5).id(8, 978280874963637584L).flags(4);
        // The four-argument form names the target entity "RoomInfoBean" and the to-one field
        // "roomInfoBeanToOne" that this id property backs. The target must be declared in this
        // model, as it is further down. The link carries flags 1548 and has its own index, 9.
        entityBuilder.property("roomInfoBeanToOneId", "RoomInfoBean", "roomInfoBeanToOne", 11).id(9, 4596675226000358321L).flags(1548).indexId(9, 3003777837379065847L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("ReceivedMessage");
        // Property ids may have gaps. In this block no property uses 2, 7 or 12, and
        // lastPropertyId still reports the highest one, 29, from viewTag.
        entityBuilder.id(15, 269893513631638628L).lastPropertyId(29, 6417014275108531194L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6447132730478189894L).flags(5);
        entityBuilder.property("type", 9).id(3, 2543474705859103539L);
        entityBuilder.property("from_uid", 9).id(4, 5967531973407412972L);
        entityBuilder.property("content", 9).id(5, 1981698837457822679L);
        entityBuilder.property("pushTime", 6).id(6, 2333039477909166605L).flags(4);
        entityBuilder.property("group_type", 5).id(8, 7387013226327539637L).flags(4);
        entityBuilder.property("group_level", 5).id(19, 3569835495577852872L).flags(4);
        entityBuilder.property("list_id", 9).id(9, 8242302853672704915L).flags(8).indexId(8, 6625711588667131103L);
        entityBuilder.property("message_v", 9).id(10, 8299842870598451828L);
        entityBuilder.property("message_id", 9).id(11, 8177331742908324010L);
        entityBuilder.property("del_group", 5).id(13, 8175662928788896510L).flags(4);
        entityBuilder.property("des", 5).id(14, 4035340513994848181L).flags(4);
        entityBuilder.property("status", 5).id(15, 3321983146053445294L).flags(4);
        entityBuilder.property("unRead", 1).id(16, 289531644107864274L).flags(4);
        entityBuilder.property("isListen", 1).id(24, 6373725352977661152L).flags(4);
        entityBuilder.property("isNewRed", 1).id(27, 2792274563746485137L).flags(4);
        entityBuilder.property("is_get", 5).id(28, 7847495015741198969L).flags(4);
        entityBuilder.property("is_top", 5).id(20, 6448524311021103321L).flags(4);
        entityBuilder.property("is_mute", 5).id(21, 397884254847382338L).flags(4);
        entityBuilder.property("myUid", 9).id(25, 534927862232496512L);
        entityBuilder.property("error_code", 5).id(17, 6122402180908827189L).flags(4);
        entityBuilder.property("attach", 9).id(18, 8763503587650587726L);
        entityBuilder.property("viewTag", 5).id(29, 6417014275108531194L).flags(4);
        entityBuilder.property("isNotUploadAttach", 1).id(26, 6278472747547164685L).flags(4);
        // ReceivedMessage holds two to-one links, built the same way as ChatItemBean's. This one
        // points to RoomInfoBean with index 15; the next points to UserDBBean with index 16.
        entityBuilder.property("roomInfoBeanToOneId", "RoomInfoBean", "roomInfoBeanToOne", 11).id(22, 908823610099966536L).flags(1548).indexId(15, 863288750935432330L);
        entityBuilder.property("userDBBeanToOneId", "UserDBBean", "userDBBeanToOne", 11).id(23, 6317831726257622299L).flags(1548).indexId(16, 1166005728874918472L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("RoomInfoBean");
        // The highest property id, 33, belongs to group_type, which is declared fourth, so the
        // last property in a block is not always the source of lastPropertyId.
        entityBuilder.id(16, 3554330405530927521L).lastPropertyId(33, 8277621993159297227L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6843984216546949243L).flags(5);
        entityBuilder.property("list_id", 9).id(2, 2161348160680549062L).flags(8).indexId(5, 7476568568632536944L);
        entityBuilder.property("from_uid", 9).id(13, 9154711297873217422L);
        entityBuilder.property("group_type", 5).id(33, 8277621993159297227L).flags(4);
        entityBuilder.property("room_type", 9).id(11, 8675627076789999855L);
        entityBuilder.property("title", 9).id(3, 1585420784997826498L);
        entityBuilder.property("member_num", 9).id(10, 7964711944291168436L);
        entityBuilder.property("logo", 9).id(22, 7046270121359255426L);
        entityBuilder.property("logo_url", 9).id(23, 3656268826773201373L);
        entityBuilder.property("limit_add_member", 9).id(24, 7545882009143558730L);
        entityBuilder.property("show_levelup_btn", 5).id(25, 1921958409409928857L).flags(4);
        entityBuilder.property("need_audit", 5).id(12, 7492382974874956032L).flags(4);
        entityBuilder.property("need_id_verify", 5).id(18, 7452581150539860649L).flags(4);
        entityBuilder.property("group_board", 9).id(7, 549371198971644305L);
        entityBuilder.property("list_id_pwd", 9).id(26, 1957603995838821448L);
        entityBuilder.property("assistant", 9).id(15, 7872109170674502331L);
        entityBuilder.property("is_mute", 5).id(31, 6296838232315513610L).flags(4);
        entityBuilder.property("is_top", 5).id(32, 4376654085861145481L).flags(4);
        entityBuilder.property("save_in_contacts", 5).id(8, 4384819574947187361L).flags(4);
        entityBuilder.property("group_level", 5).id(27, 4020813806050209251L).flags(4);
        entityBuilder.property("show_assistant", 5).id(14, 8207184029398987092L).flags(4);
        entityBuilder.property("banned_group_notice", 5).id(16, 6678425887072682445L).flags(4);
        entityBuilder.property("banned_words", 5).id(17, 394407227152346249L).flags(4);
        entityBuilder.property("memebrs", 9).id(28, 474017665838587631L);
        entityBuilder.property("myUid", 9).id(19, 5366030780642718966L);
        entityBuilder.property("mtime", 9).id(30, 4841379588934077457L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("RoomJoinUserBean");
        entityBuilder.id(18, 6147242320615620772L).lastPropertyId(4, 1686647397892600817L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2839645105671887895L).flags(5);
        entityBuilder.property("roomId", 9).id(2, 7043008265818549506L).flags(8).indexId(7, 7334413873076815929L);
        entityBuilder.property("uid", 9).id(3, 3214124325081173401L);
        entityBuilder.property("myUid", 9).id(4, 1686647397892600817L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("FollowerBean");
        entityBuilder.id(6, 6899685221977632592L).lastPropertyId(6, 3323620092859462245L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 961988564165043985L).flags(5);
        entityBuilder.property("uid", 9).id(2, 4369500688070637970L);
        entityBuilder.property("uname", 9).id(3, 547191873237939544L);
        entityBuilder.property("remark", 9).id(4, 398816290568151904L);
        entityBuilder.property("avatar", 9).id(5, 125024802323265156L);
        entityBuilder.property("space_privacy", 5).id(6, 3323620092859462245L).flags(4);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("FollowStatusBean");
        entityBuilder.id(11, 1452562916562082479L).lastPropertyId(3, 8602404412632271005L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8570673595236015362L).flags(5);
        entityBuilder.property("following", 5).id(2, 7729652438661132693L).flags(4);
        entityBuilder.property("follower", 5).id(3, 8602404412632271005L).flags(4);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("LoginBean");
        entityBuilder.id(4, 7858605504785132510L).lastPropertyId(9, 7993992084148971843L);
        entityBuilder.flags(1);
        // LoginBean's id uses flag value 133 instead of the 5 that most entities use.
        entityBuilder.property("id", 6).id(1, 395939623168520223L).flags(133);
        entityBuilder.property("islogin", 1).id(2, 6701737035397995946L).flags(4);
        entityBuilder.property("oauth_token", 9).id(3, 2651854700981079277L);
        entityBuilder.property("oauth_token_secret", 9).id(4, 7884107484225448273L);
        entityBuilder.property("user_id", 9).id(5, 335430073052463236L);
        entityBuilder.property("uid", 9).id(6, 3157039526978253823L);
        entityBuilder.property("uid_pwd", 9).id(7, 3265916160960916201L);
        entityBuilder.property("user_id_pwd", 9).id(8, 5539600037577197084L);
        entityBuilder.property("user_qr_code", 9).id(9, 7993992084148971843L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("LostChatBean");
        entityBuilder.id(31, 1444560354409182378L).lastPropertyId(4, 6354641801783765600L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7292685750576593194L).flags(5);
        entityBuilder.property("roomId", 9).id(2, 8505204652866204073L).flags(8).indexId(19, 6748684905000577415L);
        entityBuilder.property("isRead", 1).id(3, 5400368932047768135L).flags(4);
        entityBuilder.property("myUid", 9).id(4, 6354641801783765600L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("MCircleDraftBean");
        entityBuilder.id(22, 2443054539945373980L).lastPropertyId(17, 5089360633992766593L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5372240135653126931L).flags(5);
        entityBuilder.property("myUid", 9).id(17, 5089360633992766593L);
        entityBuilder.property("content", 9).id(2, 2563878375139899984L);
        entityBuilder.property("title", 9).id(3, 3253206436647142054L);
        entityBuilder.property("hasImage", 1).id(4, 6144377806355295496L).flags(4);
        entityBuilder.property("hasVideo", 1).id(5, 4383760443119070479L).flags(4);
        entityBuilder.property("ctime", 9).id(6, 2753116841165584306L);
        entityBuilder.property("imageList", 9).id(7, 8250656508490415738L);
        entityBuilder.property("videoPath", 9).id(8, 2873811519491319865L);
        entityBuilder.property("isDraftSend", 1).id(9, 1908472355100337546L).flags(4);
        entityBuilder.property("feed_id", 9).id(10, 5421002183568035660L);
        entityBuilder.property("channel_id", 5).id(11, 2110190352484936092L).flags(4);
        entityBuilder.property("channel_name", 9).id(12, 1322341689156896129L);
        entityBuilder.property("type", 5).id(13, 6399924171450192932L).flags(4);
        entityBuilder.property("latitude", 9).id(14, 4000335878225038530L);
        entityBuilder.property("longitude", 9).id(15, 5950725325152665112L);
        entityBuilder.property("address", 9).id(16, 1546985325010359781L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("MhaoBean");
        entityBuilder.id(13, 3812454120061908765L).lastPropertyId(11, 2171722028370732362L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4085867835559298754L).flags(5);
        entityBuilder.property("account_id", 9).id(2, 4386167660579559946L);
        entityBuilder.property("niName", 9).id(3, 2827692279912906272L);
        entityBuilder.property("description", 9).id(4, 2238216273039915418L);
        entityBuilder.property("upTime", 9).id(5, 2971312371071055616L);
        entityBuilder.property("account_id_pwd", 9).id(6, 4347604568720441941L);
        entityBuilder.property("avatar", 9).id(7, 96979673889271404L);
        entityBuilder.property("qr_code", 9).id(8, 6511866670832107455L);
        entityBuilder.property("unread", 1).id(10, 5243553129681424278L).flags(4);
        entityBuilder.property("disable", 1).id(11, 2171722028370732362L).flags(4);
        // uid is declared last but holds id 9, while unread and disable hold 10 and 11. So
        // lastPropertyId comes from disable.
        entityBuilder.property("uid", 6).id(9, 7014142849051544523L).flags(4);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("MHuiHaoHaoDetailListModel");
        entityBuilder.id(25, 1509015062806502800L).lastPropertyId(3, 6880728220787595161L);
        entityBuilder.flags(1);
        // Like LoginBean, this entity's id uses flag value 133. Its two other properties are
        // numbered 3 for uid and 2 for list, so the counter reads 3.
        entityBuilder.property("id", 6).id(1, 971425816217698688L).flags(133);
        entityBuilder.property("uid", 6).id(3, 6880728220787595161L).flags(4);
        entityBuilder.property("list", 9).id(2, 6949037099134538675L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("UserDBBean");
        entityBuilder.id(17, 5570645756185331086L).lastPropertyId(20, 7253511447261596070L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 820222100883478051L).flags(5);
        // UserDBBean has two indexed properties: uid under index 6 here, and myUid under index 12
        // further down.
        entityBuilder.property("uid", 9).id(2, 529992340817731716L).flags(8).indexId(6, 6193370250490439053L);
        entityBuilder.property("uname", 9).id(3, 266169610610309271L);
        entityBuilder.property("remark", 9).id(4, 4676833385697168306L);
        entityBuilder.property("avatar", 9).id(5, 3738259562140265614L);
        entityBuilder.property("is_friend", 5).id(6, 8772422350269603078L).flags(4);
        entityBuilder.property("follw_status", 5).id(7, 5951606787616908071L).flags(4);
        entityBuilder.property("shortPY", 9).id(8, 1219008861565449564L);
        entityBuilder.property("fullPY", 9).id(9, 8891774293228539106L);
        entityBuilder.property("sex", 9).id(10, 8448005699517931793L);
        entityBuilder.property("intro", 9).id(11, 8301873040876550621L);
        entityBuilder.property("location", 9).id(12, 1592184658132862931L);
        entityBuilder.property("lastModifyTime", 6).id(13, 7871229895104598603L).flags(4);
        entityBuilder.property("myUid", 9).id(14, 2674590905757415848L).flags(8).indexId(12, 2808994082934107955L);
        entityBuilder.property("follow_id", 5).id(16, 2392776333273379047L).flags(4);
        entityBuilder.property("space_privacy", 5).id(17, 2291143862637075104L).flags(4);
        entityBuilder.property("letter", 9).id(18, 1497801916929173800L);
        entityBuilder.property("key_id", 9).id(19, 3072847522007324360L);
        entityBuilder.property("userjson", 9).id(20, 7253511447261596070L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("CollectModel");
        entityBuilder.id(29, 139761139272390740L).lastPropertyId(12, 2054932757214280958L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4487327470369452050L).flags(5);
        entityBuilder.property("type", 9).id(2, 2757450277124723663L);
        entityBuilder.property("child_type", 9).id(3, 7104321637003090216L);
        entityBuilder.property("source_id", 9).id(4, 9024632963199671474L);
        entityBuilder.property("up_time", 9).id(5, 9052914538508045249L);
        entityBuilder.property("content", 9).id(6, 6391699670231779466L);
        entityBuilder.property("source_table_name", 9).id(7, 6188127973800753997L);
        entityBuilder.property("from", 9).id(8, 5386247526288586560L);
        entityBuilder.property("attach", 9).id(9, 7414460261397990269L);
        entityBuilder.property("uname", 9).id(10, 8943632710003852995L);
        entityBuilder.property("avatar", 9).id(11, 4653645114971344359L);
        entityBuilder.property("myUid", 9).id(12, 2054932757214280958L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("TestObjectBoxBean");
        // TestObjectBoxBean has the lowest entity id, 1. Its properties use ids 1, 2, 3, 4 and 6
        // with 5 unused, so lastPropertyId is 6 from imageList.
        entityBuilder.id(1, 5482819812356471824L).lastPropertyId(6, 4624519943887032402L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5654009932678318092L).flags(133);
        entityBuilder.property("name", 9).id(2, 3370618302051608423L).flags(8).indexId(1, 3671037205200614924L);
        entityBuilder.property("other2", 9).id(4, 2028309587564846777L);
        // Stored under the name "age" with the secondary name "test"; TestObjectBoxBeanCursor
        // reads and writes this value through the entity's field test.
        entityBuilder.property("age", 9).secondaryName("test").id(3, 6477566793261610263L);
        entityBuilder.property("imageList", 9).id(6, 4624519943887032402L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("NewFriendBean");
        entityBuilder.id(26, 5370900089341415388L).lastPropertyId(11, 4685138593821915375L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6079954344740641080L).flags(133);
        // NewFriendBean is indexed twice: key_id under index 13 here, and myUid under index 14 at
        // the end of the block.
        entityBuilder.property("key_id", 9).id(2, 2503195733676875444L).flags(8).indexId(13, 3074371145290076443L);
        entityBuilder.property("remark", 9).id(3, 7057575213947733968L);
        entityBuilder.property("up_time", 9).id(4, 6616577579293866976L);
        entityBuilder.property("action", 9).id(5, 1046112457460878130L);
        entityBuilder.property("uid", 9).id(6, 454219389124211354L);
        entityBuilder.property("uname", 9).id(7, 4340165308028684325L);
        entityBuilder.property("avatar", 9).id(8, 4385792319591828929L);
        entityBuilder.property("letter", 9).id(9, 5137587820027740978L);
        entityBuilder.property("intro", 9).id(10, 5584259236081124096L);
        entityBuilder.property("myUid", 9).id(11, 4685138593821915375L).flags(8).indexId(14, 5731192207484400763L);
        entityBuilder.entityDone();
        // Called only after the last block's entityDone(), so every entity above is part of the serialized
        // model.
        return modelBuilder.build();
    }
}
