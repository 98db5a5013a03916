/*
 * Response type whose Data field carries one ImageUpload beside BaseResult's fields.
 */
package cn.dranora.qianxiaomall.entity;

public class ImageUploadResult extends BaseResult{
	private static final long serialVersionUID = 1L;
	private ImageUpload Data;
	
	public ImageUpload getData() {
		return Data;
	}
	public void setData(ImageUpload data) {
		Data = data;
	}
}
