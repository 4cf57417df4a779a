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

import io.objectbox.b_2;
import io.objectbox.e;

// 数据库链接
public class MyObjectBox {
    /**
     * Returns a builder holding the model bytes from getModel plus one registration per entity.
     * The 18 registrations follow the same order as the entity blocks in getModel. An entity added
     * to one list has to be added to the other, or the two no longer describe the same set.
     */
    public static b_2 builder() {
        // getModel builds a new description on every call, so each builder() call serializes the
        // whole model again.
        b_2 builder = new b_2(getModel());
        builder.a(GroupContactBean_.__INSTANCE);
        builder.a(AdvertisingBean_.__INSTANCE);
        builder.a(AppCacheBean_.__INSTANCE);
        builder.a(ChatItemBean_.__INSTANCE);
        builder.a(ReceivedMessage_.__INSTANCE);
        builder.a(RoomInfoBean_.__INSTANCE);
        builder.a(RoomJoinUserBean_.__INSTANCE);
        builder.a(FollowerBean_.__INSTANCE);
        builder.a(FollowStatusBean_.__INSTANCE);
        builder.a(LoginBean_.__INSTANCE);
        builder.a(LostChatBean_.__INSTANCE);
        builder.a(MCircleDraftBean_.__INSTANCE);
        builder.a(MhaoBean_.__INSTANCE);
        builder.a(MHuiHaoHaoDetailListModel_.__INSTANCE);
        builder.a(UserDBBean_.__INSTANCE);
        builder.a(CollectModel_.__INSTANCE);
        // TestObjectBoxBean_ has no import, so it resolves to this package.
        builder.a(TestObjectBoxBean_.__INSTANCE);
        builder.a(NewFriendBean_.__INSTANCE);
        return builder;
    }

    /**
     * Declares every entity and property as a small number and a long value, then serializes the
     * lot to bytes. The closing pairs tie lines together, noted per block below. A change to one
     * side of such a pair means updating its partner.
     */
    private static byte[] getModel() {
        e modelBuilder = new e();
        // Same pair as AdvertisingBean's entity line. 32 is the highest entity number in the
        // model; every other block uses a number from 1 to 31.
        modelBuilder.a(32, 6978974811459569983L);
        // Same pair as the index on AdvertisingBean.ad_id. 20 is the highest index number used;
        // the others are 1, 3, 5–9, 12–16 and 19.
        modelBuilder.b(20, 6214946177679660762L);
        modelBuilder.c(5, 5874337477631433574L);
        // Each block opens with the entity name, then gives its own pair and a closing pair, then
        // its properties. It ends with b() before the next name is opened.
        e.a entityBuilder =
                modelBuilder.a("GroupContactBean");
        // The second pair repeats the highest-numbered property of this entity: myUid, 10. Every
        // block follows this rule whatever the declaration order. For example, AppCacheBean closes
        // on value_b (10), which is not its last line.
        entityBuilder.a(28, 2291981884270824532L).b(10, 6790278298189066814L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 3066104816480448921L).a(5);
        entityBuilder.a("list_id", 5).a(2, 6508287206838409290L).a(4);
        entityBuilder.a("master_uid", 5).a(3, 6536148921590596796L).a(4);
        entityBuilder.a("member_num", 5).a(4, 2004975122146342020L).a(4);
        entityBuilder.a("title", 9).a(5, 6621480721482230944L);
        entityBuilder.a("logo_url", 9).a(6, 7233523511118168043L);
        entityBuilder.a("group_level", 9).a(7, 1497600234727245088L);
        entityBuilder.a("group", 9).a(8, 916593984664060643L);
        entityBuilder.a("last_active", 6).a(9, 5646261416254959169L).a(4);
        entityBuilder.a("myUid", 9).a(10, 6790278298189066814L);
        entityBuilder.b();
        entityBuilder = modelBuilder.a("AdvertisingBean");
        entityBuilder.a(32, 6978974811459569983L).b(13, 722877384559098037L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 8438143579549557609L).a(5);
        entityBuilder.a("ad_id", 9).a(2, 8843200789738980120L).a(8).b(20, 6214946177679660762L);
        entityBuilder.a("url", 9).a(3, 7711624758787383675L);
        entityBuilder.a("type", 9).a(4, 5980809293401425210L);
        entityBuilder.a("cover", 9).a(5, 148475131134988939L);
        entityBuilder.a("content", 9).a(6, 7669413828153743201L);
        entityBuilder.a("click_callback", 9).a(7, 5295910744283908075L);
        entityBuilder.a("fileUri", 9).a(8, 1094918024130050886L);
        entityBuilder.a("read", 5).a(9, 2697687112594045211L).a(4);
        entityBuilder.a("time", 5).a(10, 8437588504421267611L).a(4);
        entityBuilder.a("action", 9).a(11, 7248875804509976660L);
        entityBuilder.a("endTime", 5).a(12, 3999725657614052824L).a(4);
        entityBuilder.a("myUid", 9).a(13, 722877384559098037L);
        entityBuilder.b();
        entityBuilder = modelBuilder.a("AppCacheBean");
        entityBuilder.a(12, 8468583837686509788L).b(10, 6169644786740395294L);
        entityBuilder.a(1);
        // Numbers here do not follow declaration order: id is 8, uid 9, key 1. The number is
        // written with its field, so moving a line keeps it.
        entityBuilder.a("id", 6).a(8, 3686079762433188416L).a(5);
        entityBuilder.a("uid", 6).a(9, 986471899474631987L).a(4);
        entityBuilder.a("key", 9).a(1, 257651797597217670L);
        entityBuilder.a("value_s", 9).a(2, 958036657960598910L);
        entityBuilder.a("value_i", 5).a(3, 3323309118434419780L).a(4);
        entityBuilder.a("value_l", 6).a(4, 1519975373092647920L).a(4);
        entityBuilder.a("value_f", 7).a(5, 6877534769642847962L).a(4);
        entityBuilder.a("value_d", 8).a(6, 8777773100442600316L).a(4);
        entityBuilder.a("value_b", 1).a(10, 6169644786740395294L).a(4);
        entityBuilder.a("date", 10).a(7, 2945374810131244909L);
        entityBuilder.b();
        entityBuilder = modelBuilder.a("ChatItemBean");
        entityBuilder.a(14, 1927925900153210966L).b(9, 4596675226000358321L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 2161827036212463707L).a(5);
        entityBuilder.a("roomId", 9).a(2, 1059046025692387841L).a(8).b(3, 699469108773111787L);
        entityBuilder.a("content", 9).a(3, 8048273277546607547L);
        entityBuilder.a("createTime", 6).a(4, 5802106137344898393L).a(4);
        entityBuilder.a("room_type", 5).a(5, 2904779560157911923L).a(4);
        entityBuilder.a("uid", 9).a(6, 6562526305752825049L);
        entityBuilder.a("myUid", 9).a(7, 167781486886403561L);
        entityBuilder.a("unReadNum", 5).a(8, 978280874963637584L).a(4);
        // The relation target is named by a string that must match a block name in this method
        // exactly. RoomInfoBean's block comes further down, so the target can be declared after
        // the entity that refers to it. The trailing pair is this relation's own index number, 9.
        entityBuilder.a("roomInfoBeanToOneId", "RoomInfoBean", "roomInfoBeanToOne", 11).a(9, 4596675226000358321L).a(1548).b(9, 3003777837379065847L);
        entityBuilder.b();
        entityBuilder = modelBuilder.a("ReceivedMessage");
        // Property numbers 2, 7 and 12 do not appear in this block. The closing pair still names
        // 29 (viewTag), the highest number present, not the count of 26 properties.
        entityBuilder.a(15, 269893513631638628L).b(29, 6417014275108531194L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 6447132730478189894L).a(5);
        entityBuilder.a("type", 9).a(3, 2543474705859103539L);
        entityBuilder.a("from_uid", 9).a(4, 5967531973407412972L);
        entityBuilder.a("content", 9).a(5, 1981698837457822679L);
        entityBuilder.a("pushTime", 6).a(6, 2333039477909166605L).a(4);
        entityBuilder.a("group_type", 5).a(8, 7387013226327539637L).a(4);
        entityBuilder.a("group_level", 5).a(19, 3569835495577852872L).a(4);
        entityBuilder.a("list_id", 9).a(9, 8242302853672704915L).a(8).b(8, 6625711588667131103L);
        entityBuilder.a("message_v", 9).a(10, 8299842870598451828L);
        entityBuilder.a("message_id", 9).a(11, 8177331742908324010L);
        entityBuilder.a("del_group", 5).a(13, 8175662928788896510L).a(4);
        entityBuilder.a("des", 5).a(14, 4035340513994848181L).a(4);
        entityBuilder.a("status", 5).a(15, 3321983146053445294L).a(4);
        entityBuilder.a("unRead", 1).a(16, 289531644107864274L).a(4);
        entityBuilder.a("isListen", 1).a(24, 6373725352977661152L).a(4);
        entityBuilder.a("isNewRed", 1).a(27, 2792274563746485137L).a(4);
        entityBuilder.a("is_get", 5).a(28, 7847495015741198969L).a(4);
        entityBuilder.a("is_top", 5).a(20, 6448524311021103321L).a(4);
        entityBuilder.a("is_mute", 5).a(21, 397884254847382338L).a(4);
        entityBuilder.a("myUid", 9).a(25, 534927862232496512L);
        entityBuilder.a("error_code", 5).a(17, 6122402180908827189L).a(4);
        entityBuilder.a("attach", 9).a(18, 8763503587650587726L);
        entityBuilder.a("viewTag", 5).a(29, 6417014275108531194L).a(4);
        entityBuilder.a("isNotUploadAttach", 1).a(26, 6278472747547164685L).a(4);
        // Two relations in one entity, each with its own index pair: 15 here and 16 on the next
        // line.
        entityBuilder.a("roomInfoBeanToOneId", "RoomInfoBean", "roomInfoBeanToOne", 11).a(22, 908823610099966536L).a(1548).b(15, 863288750935432330L);
        entityBuilder.a("userDBBeanToOneId", "UserDBBean", "userDBBeanToOne", 11).a(23, 6317831726257622299L).a(1548).b(16, 1166005728874918472L);
        entityBuilder.b();
        entityBuilder = modelBuilder.a("RoomInfoBean");
        // Closes on 33 for group_type, even though group_type is the fourth property declared.
        entityBuilder.a(16, 3554330405530927521L).b(33, 8277621993159297227L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 6843984216546949243L).a(5);
        entityBuilder.a("list_id", 9).a(2, 2161348160680549062L).a(8).b(5, 7476568568632536944L);
        entityBuilder.a("from_uid", 9).a(13, 9154711297873217422L);
        entityBuilder.a("group_type", 5).a(33, 8277621993159297227L).a(4);
        entityBuilder.a("room_type", 9).a(11, 8675627076789999855L);
        entityBuilder.a("title", 9).a(3, 1585420784997826498L);
        entityBuilder.a("member_num", 9).a(10, 7964711944291168436L);
        entityBuilder.a("logo", 9).a(22, 7046270121359255426L);
        entityBuilder.a("logo_url", 9).a(23, 3656268826773201373L);
        entityBuilder.a("limit_add_member", 9).a(24, 7545882009143558730L);
        entityBuilder.a("show_levelup_btn", 5).a(25, 1921958409409928857L).a(4);
        entityBuilder.a("need_audit", 5).a(12, 7492382974874956032L).a(4);
        entityBuilder.a("need_id_verify", 5).a(18, 7452581150539860649L).a(4);
        entityBuilder.a("group_board", 9).a(7, 549371198971644305L);
        entityBuilder.a("list_id_pwd", 9).a(26, 1957603995838821448L);
        entityBuilder.a("assistant", 9).a(15, 7872109170674502331L);
        entityBuilder.a("is_mute", 5).a(31, 6296838232315513610L).a(4);
        entityBuilder.a("is_top", 5).a(32, 4376654085861145481L).a(4);
        entityBuilder.a("save_in_contacts", 5).a(8, 4384819574947187361L).a(4);
        entityBuilder.a("group_level", 5).a(27, 4020813806050209251L).a(4);
        entityBuilder.a("show_assistant", 5).a(14, 8207184029398987092L).a(4);
        entityBuilder.a("banned_group_notice", 5).a(16, 6678425887072682445L).a(4);
        entityBuilder.a("banned_words", 5).a(17, 394407227152346249L).a(4);
        entityBuilder.a("memebrs", 9).a(28, 474017665838587631L);
        entityBuilder.a("myUid", 9).a(19, 5366030780642718966L);
        entityBuilder.a("mtime", 9).a(30, 4841379588934077457L);
        entityBuilder.b();
        entityBuilder = modelBuilder.a("RoomJoinUserBean");
        entityBuilder.a(18, 6147242320615620772L).b(4, 1686647397892600817L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 2839645105671887895L).a(5);
        entityBuilder.a("roomId", 9).a(2, 7043008265818549506L).a(8).b(7, 7334413873076815929L);
        entityBuilder.a("uid", 9).a(3, 3214124325081173401L);
        entityBuilder.a("myUid", 9).a(4, 1686647397892600817L);
        entityBuilder.b();
        entityBuilder = modelBuilder.a("FollowerBean");
        entityBuilder.a(6, 6899685221977632592L).b(6, 3323620092859462245L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 961988564165043985L).a(5);
        entityBuilder.a("uid", 9).a(2, 4369500688070637970L);
        entityBuilder.a("uname", 9).a(3, 547191873237939544L);
        entityBuilder.a("remark", 9).a(4, 398816290568151904L);
        entityBuilder.a("avatar", 9).a(5, 125024802323265156L);
        entityBuilder.a("space_privacy", 5).a(6, 3323620092859462245L).a(4);
        entityBuilder.b();
        entityBuilder = modelBuilder.a("FollowStatusBean");
        entityBuilder.a(11, 1452562916562082479L).b(3, 8602404412632271005L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 8570673595236015362L).a(5);
        entityBuilder.a("following", 5).a(2, 7729652438661132693L).a(4);
        entityBuilder.a("follower", 5).a(3, 8602404412632271005L).a(4);
        entityBuilder.b();
        entityBuilder = modelBuilder.a("LoginBean");
        entityBuilder.a(4, 7858605504785132510L).b(9, 7993992084148971843L);
        entityBuilder.a(1);
        // The id line ends in 133 rather than the 5 used by most blocks.
        // MHuiHaoHaoDetailListModel, TestObjectBoxBean and NewFriendBean do the same. Copying an
        // id line between blocks carries that difference along.
        entityBuilder.a("id", 6).a(1, 395939623168520223L).a(133);
        entityBuilder.a("islogin", 1).a(2, 6701737035397995946L).a(4);
        entityBuilder.a("oauth_token", 9).a(3, 2651854700981079277L);
        entityBuilder.a("oauth_token_secret", 9).a(4, 7884107484225448273L);
        entityBuilder.a("user_id", 9).a(5, 335430073052463236L);
        entityBuilder.a("uid", 9).a(6, 3157039526978253823L);
        entityBuilder.a("uid_pwd", 9).a(7, 3265916160960916201L);
        entityBuilder.a("user_id_pwd", 9).a(8, 5539600037577197084L);
        entityBuilder.a("user_qr_code", 9).a(9, 7993992084148971843L);
        entityBuilder.b();
        entityBuilder = modelBuilder.a("LostChatBean");
        entityBuilder.a(31, 1444560354409182378L).b(4, 6354641801783765600L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 7292685750576593194L).a(5);
        entityBuilder.a("roomId", 9).a(2, 8505204652866204073L).a(8).b(19, 6748684905000577415L);
        entityBuilder.a("isRead", 1).a(3, 5400368932047768135L).a(4);
        entityBuilder.a("myUid", 9).a(4, 6354641801783765600L);
        entityBuilder.b();
        entityBuilder = modelBuilder.a("MCircleDraftBean");
        entityBuilder.a(22, 2443054539945373980L).b(17, 5089360633992766593L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 5372240135653126931L).a(5);
        entityBuilder.a("myUid", 9).a(17, 5089360633992766593L);
        entityBuilder.a("content", 9).a(2, 2563878375139899984L);
        entityBuilder.a("title", 9).a(3, 3253206436647142054L);
        entityBuilder.a("hasImage", 1).a(4, 6144377806355295496L).a(4);
        entityBuilder.a("hasVideo", 1).a(5, 4383760443119070479L).a(4);
        entityBuilder.a("ctime", 9).a(6, 2753116841165584306L);
        entityBuilder.a("imageList", 9).a(7, 8250656508490415738L);
        entityBuilder.a("videoPath", 9).a(8, 2873811519491319865L);
        entityBuilder.a("isDraftSend", 1).a(9, 1908472355100337546L).a(4);
        entityBuilder.a("feed_id", 9).a(10, 5421002183568035660L);
        entityBuilder.a("channel_id", 5).a(11, 2110190352484936092L).a(4);
        entityBuilder.a("channel_name", 9).a(12, 1322341689156896129L);
        entityBuilder.a("type", 5).a(13, 6399924171450192932L).a(4);
        entityBuilder.a("latitude", 9).a(14, 4000335878225038530L);
        entityBuilder.a("longitude", 9).a(15, 5950725325152665112L);
        entityBuilder.a("address", 9).a(16, 1546985325010359781L);
        entityBuilder.b();
        entityBuilder = modelBuilder.a("MhaoBean");
        entityBuilder.a(13, 3812454120061908765L).b(11, 2171722028370732362L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 4085867835559298754L).a(5);
        entityBuilder.a("account_id", 9).a(2, 4386167660579559946L);
        entityBuilder.a("niName", 9).a(3, 2827692279912906272L);
        entityBuilder.a("description", 9).a(4, 2238216273039915418L);
        entityBuilder.a("upTime", 9).a(5, 2971312371071055616L);
        entityBuilder.a("account_id_pwd", 9).a(6, 4347604568720441941L);
        entityBuilder.a("avatar", 9).a(7, 96979673889271404L);
        entityBuilder.a("qr_code", 9).a(8, 6511866670832107455L);
        entityBuilder.a("unread", 1).a(10, 5243553129681424278L).a(4);
        entityBuilder.a("disable", 1).a(11, 2171722028370732362L).a(4);
        entityBuilder.a("uid", 6).a(9, 7014142849051544523L).a(4);
        entityBuilder.b();
        entityBuilder = modelBuilder.a("MHuiHaoHaoDetailListModel");
        entityBuilder.a(25, 1509015062806502800L).b(3, 6880728220787595161L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 971425816217698688L).a(133);
        entityBuilder.a("uid", 6).a(3, 6880728220787595161L).a(4);
        entityBuilder.a("list", 9).a(2, 6949037099134538675L);
        entityBuilder.b();
        entityBuilder = modelBuilder.a("UserDBBean");
        entityBuilder.a(17, 5570645756185331086L).b(20, 7253511447261596070L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 820222100883478051L).a(5);
        // UserDBBean has two indexed properties: uid with index 6 and myUid with index 12.
        entityBuilder.a("uid", 9).a(2, 529992340817731716L).a(8).b(6, 6193370250490439053L);
        entityBuilder.a("uname", 9).a(3, 266169610610309271L);
        entityBuilder.a("remark", 9).a(4, 4676833385697168306L);
        entityBuilder.a("avatar", 9).a(5, 3738259562140265614L);
        entityBuilder.a("is_friend", 5).a(6, 8772422350269603078L).a(4);
        entityBuilder.a("follw_status", 5).a(7, 5951606787616908071L).a(4);
        entityBuilder.a("shortPY", 9).a(8, 1219008861565449564L);
        entityBuilder.a("fullPY", 9).a(9, 8891774293228539106L);
        entityBuilder.a("sex", 9).a(10, 8448005699517931793L);
        entityBuilder.a("intro", 9).a(11, 8301873040876550621L);
        entityBuilder.a("location", 9).a(12, 1592184658132862931L);
        entityBuilder.a("lastModifyTime", 6).a(13, 7871229895104598603L).a(4);
        entityBuilder.a("myUid", 9).a(14, 2674590905757415848L).a(8).b(12, 2808994082934107955L);
        entityBuilder.a("follow_id", 5).a(16, 2392776333273379047L).a(4);
        entityBuilder.a("space_privacy", 5).a(17, 2291143862637075104L).a(4);
        entityBuilder.a("letter", 9).a(18, 1497801916929173800L);
        entityBuilder.a("key_id", 9).a(19, 3072847522007324360L);
        entityBuilder.a("userjson", 9).a(20, 7253511447261596070L);
        entityBuilder.b();
        entityBuilder = modelBuilder.a("CollectModel");
        entityBuilder.a(29, 139761139272390740L).b(12, 2054932757214280958L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 4487327470369452050L).a(5);
        entityBuilder.a("type", 9).a(2, 2757450277124723663L);
        entityBuilder.a("child_type", 9).a(3, 7104321637003090216L);
        entityBuilder.a("source_id", 9).a(4, 9024632963199671474L);
        entityBuilder.a("up_time", 9).a(5, 9052914538508045249L);
        entityBuilder.a("content", 9).a(6, 6391699670231779466L);
        entityBuilder.a("source_table_name", 9).a(7, 6188127973800753997L);
        entityBuilder.a("from", 9).a(8, 5386247526288586560L);
        entityBuilder.a("attach", 9).a(9, 7414460261397990269L);
        entityBuilder.a("uname", 9).a(10, 8943632710003852995L);
        entityBuilder.a("avatar", 9).a(11, 4653645114971344359L);
        entityBuilder.a("myUid", 9).a(12, 2054932757214280958L);
        entityBuilder.b();
        entityBuilder = modelBuilder.a("TestObjectBoxBean");
        // Property numbers are 1, 2, 4, 3 and 6, with no 5. The closing pair is therefore 6, for
        // imageList.
        entityBuilder.a(1, 5482819812356471824L).b(6, 4624519943887032402L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 5654009932678318092L).a(133);
        entityBuilder.a("name", 9).a(2, 3370618302051608423L).a(8).b(1, 3671037205200614924L);
        entityBuilder.a("other2", 9).a(4, 2028309587564846777L);
        entityBuilder.a("age", 9).a("test").a(3, 6477566793261610263L);
        entityBuilder.a("imageList", 9).a(6, 4624519943887032402L);
        entityBuilder.b();
        entityBuilder = modelBuilder.a("NewFriendBean");
        entityBuilder.a(26, 5370900089341415388L).b(11, 4685138593821915375L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 6079954344740641080L).a(133);
        entityBuilder.a("key_id", 9).a(2, 2503195733676875444L).a(8).b(13, 3074371145290076443L);
        entityBuilder.a("remark", 9).a(3, 7057575213947733968L);
        entityBuilder.a("up_time", 9).a(4, 6616577579293866976L);
        entityBuilder.a("action", 9).a(5, 1046112457460878130L);
        entityBuilder.a("uid", 9).a(6, 454219389124211354L);
        entityBuilder.a("uname", 9).a(7, 4340165308028684325L);
        entityBuilder.a("avatar", 9).a(8, 4385792319591828929L);
        entityBuilder.a("letter", 9).a(9, 5137587820027740978L);
        entityBuilder.a("intro", 9).a(10, 5584259236081124096L);
        // myUid serves twice here: as an index (14) and as the closing property (11) repeated on
        // the entity line.
        entityBuilder.a("myUid", 9).a(11, 4685138593821915375L).a(8).b(14, 5731192207484400763L);
        entityBuilder.b();
        // Called only after the last block's b(), so every entity above is part of the serialized
        // model.
        return modelBuilder.a();
    }
}
