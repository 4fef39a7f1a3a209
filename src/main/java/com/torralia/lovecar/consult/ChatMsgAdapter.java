/*
 * Feeds a chat list: each ChatMsgEntity in the supplied list becomes one row, inflated from a left
 * layout for incoming messages and a right layout for outgoing ones. The two sides are reported as
 * separate view types, so a recycled row always has the layout for its side. getView fills the
 * avatar and then, by the entity's message type, shows text, a voice length with a play icon, or a
 * local image thumbnail. Taps, long presses and avatar clicks are not handled here; they are
 * forwarded to optional listener interfaces set by the caller. setChatMsgEntityList must be called
 * before the list asks for its count.
 */
package com.torralia.lovecar.consult;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.framework.cacheimage.NetWorkImageView;
import com.torralia.lovecar.util.ImageUtil;
import com.torralia.lovecar.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

public class ChatMsgAdapter extends BaseAdapter
{
	/**
	 * Listeners stay null until set; every handler checks for null, so an unset listener makes the
	 * matching tap do nothing.
	 */
	private OnPlayVoiceListener	onPlayVoiceListener;
	private OnClickPicListener	onClickPicListener;
	private OnContentLongClickListener	onContentLongClickListener;
	
	private OnHeadIconClickListener onHeadIconClickListener;


    public OnHeadIconClickListener getOnHeadIconClickListener() {
        return onHeadIconClickListener;
    }

    public void setOnHeadIconClickListener(OnHeadIconClickListener onHeadIconClickListener) {
        this.onHeadIconClickListener = onHeadIconClickListener;
    }

    /**
     * These values double as view type indexes, so they must stay within zero to
     * getViewTypeCount() minus one.
     */
    public static interface IMsgViewType
	{
		int	IMVT_COM_MSG	= 0;
		int	IMVT_TO_MSG		= 1;
	}

	private List<ChatMsgEntity>	chatMsgEntityList;
	private LayoutInflater				mInflater;
	private ViewHolder					holder;
	
	private Context  context;
	/**自己的头像*/
	private String mineHeadUrl;
	/**对方的头像*/
	private String friendHeadUrl;

	/**
	 * The inflater is built from the same context that is kept for later use.
	 */
	public ChatMsgAdapter(Context context) {
		 mInflater = LayoutInflater.from(context);
         this.context = context;
	}
	
	 
	
	public List<ChatMsgEntity> getChatMsgEntityList()
	{
		return chatMsgEntityList;
	}

	/**
	 * The list is held by reference, so the caller's later edits show once the list view is told
	 * the data changed.
	 */
	public void setChatMsgEntityList(List<ChatMsgEntity> chatMsgEntityList)
	{
		this.chatMsgEntityList = chatMsgEntityList;
	}

	@Override
	public int getCount()
	{
		// The list is read directly, so it must be set before the adapter is attached.
		return chatMsgEntityList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return chatMsgEntityList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so an item's id changes when rows are inserted above it.
		return position;
	}
	
	public String getMineHeadUrl() {
        return mineHeadUrl;
    }

    public void setMineHeadUrl(String mineHeadUrl) {
        this.mineHeadUrl = mineHeadUrl;
    }

    public String getFriendHeadUrl() {
        return friendHeadUrl;
    }

    public void setFriendHeadUrl(String friendHeadUrl) {
        this.friendHeadUrl = friendHeadUrl;
    }

    @Override
	public int getItemViewType(int position)
	{
		// Incoming messages map to type 0 and outgoing ones to type 1. The list view recycles only
		// within a type, which is why getView can reuse convertView without checking its side.
		ChatMsgEntity entity = chatMsgEntityList.get(position);
		// 根据对象的isComMeg来返回
		return entity.isComMsg() ? IMsgViewType.IMVT_COM_MSG : IMsgViewType.IMVT_TO_MSG;
	}

	public OnPlayVoiceListener getOnPlayVoiceListener()
	{
		return onPlayVoiceListener;
	}

	public void setOnPlayVoiceListener(OnPlayVoiceListener onPlayVoiceListener)
	{
		this.onPlayVoiceListener = onPlayVoiceListener;
	}

	public OnClickPicListener getOnClickPicListener()
	{
		return onClickPicListener;
	}

	public void setOnClickPicListener(OnClickPicListener onClickPicListener)
	{
		this.onClickPicListener = onClickPicListener;
	}

	public OnContentLongClickListener getOnContentLongClickListener()
	{
		return onContentLongClickListener;
	}

	public void setOnContentLongClickListener(OnContentLongClickListener onContentLongClickListener)
	{
		this.onContentLongClickListener = onContentLongClickListener;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must equal the number of distinct values getItemViewType can return, which is two.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final ChatMsgEntity entity = chatMsgEntityList.get(position);
		final boolean isComMsg = entity.isComMsg();
		
		// A row is inflated only when no recycled view is offered; the holder caches its child
		// lookups in the view's tag.
		if (convertView == null)
		{
			if(isComMsg){
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			}else{
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
			}
			
			holder = new ViewHolder();

			holder.tvSendTime 	= (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.tvContent 	= (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.iv_voice_sign        = (ImageView) convertView.findViewById(R.id.iv_voice_sign);
			holder.isComMsg		= isComMsg;          
			holder.iv_userhead =  (NetWorkImageView) convertView.findViewById(R.id.iv_userhead);
			holder.ll_chatcontent = (LinearLayout) convertView.findViewById(R.id.ll_chatcontent);
			
			holder.iv_content_pic = (ImageView) convertView.findViewById(R.id.iv_content_pic);
			holder.iv_msg_state_failed = (ImageView) convertView.findViewById(R.id.iv_msg_state_failed);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		//设置头像
		if(isComMsg) {
		    // Incoming rows prefer friendHeadUrl and fall back to the message's own head url only
		    // when it is empty. For example, with no friend url set and a head url "a", the avatar
		    // loads "a". A click reports the message's fid with isMine false.
		    holder.iv_userhead.loadBitmap(StringUtil.isNullOrEmpty(friendHeadUrl)?entity.getHead_url():friendHeadUrl,
					R.drawable.default_avatar,true);
			holder.iv_userhead.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(onHeadIconClickListener !=null ){
						onHeadIconClickListener.onHeadIconClick(entity.getFid(),false);
					}
				}
			});
		}else{
            // Outgoing rows always use mineHeadUrl; a click reports the entity's own id with
            // isMine true.
            holder.iv_userhead.loadBitmap( mineHeadUrl,
                    R.drawable.default_avatar, true);
            holder.iv_userhead.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onHeadIconClickListener !=null ){
                        onHeadIconClickListener.onHeadIconClick(entity.getMineOpenFireId(), true);
                    }
                }
            });
        }
		
		
		// Each branch sets visibility and the tap handler again because a recycled row still
		// carries the state of the message it last showed.
		switch (entity.getMsgType())
		{
		case 0://文本信息
			holder.iv_content_pic.setVisibility(View.GONE);
			holder.iv_voice_sign.setVisibility(View.GONE);
			holder.tvSendTime.setText(entity.getDate());
			holder.tvContent.setText(entity.getText());
			holder.ll_chatcontent.setOnClickListener(null);
			break;
		case 1://语音
			holder.iv_content_pic.setVisibility(View.GONE);
			holder.iv_voice_sign.setVisibility(View.VISIBLE);
			holder.tvSendTime.setText(entity.getDate());
			// A length of 5 is shown as 5' (five followed by an apostrophe); a null length leaves
			// the text empty.
			holder.tvContent.setText(entity.getTimeMillis()!=null ? (entity.getTimeMillis()+"'")  : "" );
			// A final local copy is captured so that the tap acts on this row's icon, not on
			// whatever the shared holder field points to when the tap happens.
			final ImageView voiceSign = holder.iv_voice_sign;
			holder.ll_chatcontent.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v)
				{
					if(onPlayVoiceListener != null)
					{
					    
						// The listener gets the file path, the icon, the side and the position, so
						// it can play the file and animate or reset this row's icon.
						onPlayVoiceListener.OnClickPlay(entity.getNativePath(), voiceSign, isComMsg, position);
					}
				}
		
			});
			if(isComMsg){
				// When the entity is marked as playing, the animated drawable is set and started;
				// the cast needs that resource to be an animation list. Otherwise a still icon is
				// shown.
				if(entity.isPlayVoiceAnim()){
				    holder.iv_voice_sign.setImageResource(R.drawable.animation_chat_item_left);
				    AnimationDrawable animationDrawable = (AnimationDrawable) holder.iv_voice_sign.getDrawable();
				    animationDrawable.start();
				}else{
					holder.iv_voice_sign.setImageResource(R.drawable.chatfrom_voice_playing);
				}
			}else{
			    if(entity.isPlayVoiceAnim()){
			        holder.iv_voice_sign.setImageResource(R.drawable.animation_chat_item_right);
			        AnimationDrawable animationDrawable = (AnimationDrawable) holder.iv_voice_sign.getDrawable();
                    animationDrawable.start();
                }else{
                    holder.iv_voice_sign.setImageResource(R.drawable.chatto_voice_playing);
                }
			}
			break;
		case 2://图片
		    // When no thumbnail can be built, the row shows the time with no picture, icon or text.
		    Bitmap tempMap = getThumbnails(entity.getNativePath());
		    // The thumbnail is decoded from the file on every bind, including each time the row
		    // scrolls back into view.
		    if(tempMap!=null){
				holder.iv_content_pic.setVisibility(View.VISIBLE);
				holder.iv_voice_sign.setVisibility(View.GONE);
				holder.tvSendTime.setText(entity.getDate());
				// Picture rows clear the text so that a recycled text or voice row does not leave
				// its words beside the image.
				holder.tvContent.setText("");
				holder.iv_content_pic.setImageBitmap(tempMap);
				holder.ll_chatcontent.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v)
					{
						if(onClickPicListener != null)
						{
							onClickPicListener.onClickPic(entity.getNativePath());
						}
					}
			
				});
			}else{
				holder.iv_content_pic.setVisibility(View.GONE);
				holder.iv_voice_sign.setVisibility(View.GONE);
				holder.tvSendTime.setText(entity.getDate());
				holder.tvContent.setText("");
				holder.ll_chatcontent.setOnClickListener(null);
			}
			break;
		default:
			holder.iv_content_pic.setVisibility(View.GONE);
			holder.iv_voice_sign.setVisibility(View.GONE);
			holder.ll_chatcontent.setOnClickListener(null);
			break;
		}
		// Set for every message type. Returning false reports the long click as not consumed.
		holder.ll_chatcontent.setOnLongClickListener(new OnLongClickListener(){
			@Override
			public boolean onLongClick(View v)
			{
				if(onContentLongClickListener !=null ){
					onContentLongClickListener.onContentLongClick(entity, position, chatMsgEntityList);
				}
				return false;
			}
		});
		return convertView;
	}

	/**
	 * The pattern must match the whole string, so "123" and the empty string give true and "12a"
	 * gives false; a null argument throws.
	 */
	public static boolean isNumeric(String str)
	{
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * Holds one row's child views so that recycled rows skip repeated findViewById calls.
	 */
	class ViewHolder
	{
		TextView tvSendTime;
		TextView tvContent;
		ImageView iv_voice_sign;
		boolean  isComMsg = true;
		NetWorkImageView iv_userhead;
		LinearLayout ll_chatcontent;
		ImageView iv_content_pic;
		ImageView iv_msg_state_failed;
	}


	public interface OnHeadIconClickListener{
		public void onHeadIconClick(String openFireName, boolean isMine);
	}

	public interface OnPlayVoiceListener
	{
		public void OnClickPlay(String fileName, ImageView image,boolean isComMsg,int position);
	}

	public interface OnClickPicListener
	{
		public void onClickPic(String fileName);
	}

	public interface OnContentLongClickListener
	{
		public void onContentLongClick(ChatMsgEntity item, int position, List<ChatMsgEntity> chatMsgEntities);
	}
	
	
	/**
	 * Returns a shrunken copy of a local image, turned upright by its EXIF orientation. It returns
	 * null when the path is empty, when decoding gives no bitmap, when reading EXIF fails, or when
	 * memory runs out.
	 */
	private Bitmap getThumbnails(String imgPath) {
        if (StringUtil.isNotNull(imgPath)) {

            Bitmap scaleToFit = ImageUtil.parseHeadBitmapToLittle(imgPath);
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                ExifInterface exif = new ExifInterface(imgPath);
                // The default of 0 applies when the tag is missing. Only the three plain rotations
                // change the angle; every other orientation value leaves the image as decoded.
                int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                int rotate = 0;
                switch (result) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;

                    default:
                        break;
                }
                if (scaleToFit != null) {

                    // 旋转角度　
                    if (rotate > 0) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(rotate);
                        Bitmap rotateBitmap = Bitmap.createBitmap(scaleToFit, 0, 0,
                                scaleToFit.getWidth(), scaleToFit.getHeight(), matrix, true);
                        // The unrotated bitmap is recycled only after a rotated one exists, so
                        // scaleToFit always points at a live bitmap.
                        if (rotateBitmap != null) {
                            scaleToFit.recycle();
                            scaleToFit = rotateBitmap;
                        }
                    }
                    // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
                    scaleToFit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    // Trace: the first pass is at quality 100. If that is over 204800 bytes, the
                    // loop tries 100 again, then 90, 80 and so on until the output fits. The bytes
                    // are only measured; the bitmap itself is what gets returned.
                    int options = 100;
                    while (baos.toByteArray().length > 200 * 1024) {
                        baos.reset();
                        scaleToFit.compress(Bitmap.CompressFormat.JPEG, options, baos);
                        options -= 10;// 每次都减少10
                    }

                    return scaleToFit;
                }

            } catch (OutOfMemoryError e1) {
                // On out-of-memory, a collection is requested and the method falls through to
                // return null.
                System.gc();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
